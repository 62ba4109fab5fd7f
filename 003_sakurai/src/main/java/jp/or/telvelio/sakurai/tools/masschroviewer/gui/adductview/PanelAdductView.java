/*
 * Builds the adduct view's Swing layout with two vertical splits. The graph panel is on top, and
 * the peaks table with its two buttons sits above the adduct table underneath. Each child is
 * created lazily on the first call to its getter and cached in its field, so repeated getter calls
 * return the same component. Button clicks go through actionPerformed to the injected service, so
 * setService must run before any button is pressed. The parameter hooks currently do nothing.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.adductview;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import jp.or.telvelio.sakurai.tools.masschroviewer.impl.IGuiPanel;
import jp.or.telvelio.sakurai.tools.masschroviewer.impl.IGuiParameter;
import jp.or.telvelio.sakurai.tools.masschroviewer.impl.IService;

public class PanelAdductView extends JPanel implements IGuiPanel, ActionListener{

	/**
	 * Create the panel.
	 */
	public PanelAdductView() {
		// getSplitPane builds the whole component tree through the chained lazy getters.
		setLayout(new BorderLayout(0, 0));
		add(getSplitPane(), BorderLayout.CENTER);

	}
	
	private ServiceAdductView service = null;
	private ParameterAdductView param = null;
	
    @Override
	public void setService(IService service) {
		// The cast throws ClassCastException unless an adduct-view service is passed.
		this.service = (ServiceAdductView) service;
	}

	@Override
	public void setParameter(IGuiParameter parameter) {
		this.param = (ParameterAdductView) parameter;
	}

	@Override
	public void setParametersToPanel() throws Exception {
		
	}

	@Override
	public void getParametersFromPanel() throws Exception {
		
	}
	
	
	private JSplitPane splitPane;
	private JPanel panel;
	private JPanel panel_1;
	private JSplitPane splitPane_1;
	private JPanel panel_2;
	private JPanel panel_3;
	private ScTblPeaks scrollTablePeaks;
	private ScTblAdducts scrollTableAdducts;
	private GPAdductView graphPanel;
	private JPanel panel_4;
	private JButton btnShowThisAdduct;
	private JButton btnShowMainPeak;
	private JSplitPane getSplitPane() {
		if (splitPane == null) {
			splitPane = new JSplitPane();
			// A resize weight of 0.5 shares extra height equally between the graph and the lower
			// split.
			splitPane.setResizeWeight(0.5);
			splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
			splitPane.setLeftComponent(getPanel());
			splitPane.setRightComponent(getPanel_1());
		}
		return splitPane;
	}
	private JPanel getPanel() {
		if (panel == null) {
			panel = new JPanel();
			panel.setLayout(new BorderLayout(0, 0));
			panel.add(getGraphPanel(), BorderLayout.CENTER);
		}
		return panel;
	}
	private JPanel getPanel_1() {
		if (panel_1 == null) {
			panel_1 = new JPanel();
			panel_1.setLayout(new BorderLayout(0, 0));
			panel_1.add(getSplitPane_1(), BorderLayout.CENTER);
		}
		return panel_1;
	}
	private JSplitPane getSplitPane_1() {
		if (splitPane_1 == null) {
			splitPane_1 = new JSplitPane();
			splitPane_1.setResizeWeight(0.5);
			splitPane_1.setOrientation(JSplitPane.VERTICAL_SPLIT);
			splitPane_1.setLeftComponent(getPanel_2());
			splitPane_1.setRightComponent(getPanel_3());
		}
		return splitPane_1;
	}
	private JPanel getPanel_2() {
		if (panel_2 == null) {
			panel_2 = new JPanel();
			panel_2.setLayout(new BorderLayout(0, 0));
			panel_2.add(getScrollTablePeaks(), BorderLayout.CENTER);
			panel_2.add(getPanel_4(), BorderLayout.SOUTH);
		}
		return panel_2;
	}
	private JPanel getPanel_3() {
		if (panel_3 == null) {
			panel_3 = new JPanel();
			panel_3.setLayout(new BorderLayout(0, 0));
			panel_3.add(getScrollTableAdducts(), BorderLayout.CENTER);
		}
		return panel_3;
	}
	
	/**
	 * These getters are public so that other code can reach the tables and the graph through the
	 * same cached instances.
	 */
	public ScTblPeaks getScrollTablePeaks() {
		if (scrollTablePeaks == null) {
			scrollTablePeaks = new ScTblPeaks();
		}
		return scrollTablePeaks;
	}
	
	public ScTblAdducts getScrollTableAdducts() {
		if (scrollTableAdducts == null) {
			scrollTableAdducts = new ScTblAdducts();
		}
		return scrollTableAdducts;
	}
	
	public GPAdductView getGraphPanel() {
		if (graphPanel == null) {
			graphPanel = new GPAdductView();
		}
		return graphPanel;
	}
	private JPanel getPanel_4() {
		if (panel_4 == null) {
			panel_4 = new JPanel();
			// Add order sets the button order: Show Main Peak first.
			panel_4.add(getBtnShowMainPeak());
			panel_4.add(getBtnShowThisAdduct());
		}
		return panel_4;
	}
	private JButton getBtnShowThisAdduct() {
		if (btnShowThisAdduct == null) {
			btnShowThisAdduct = new JButton("Show This Adduct");
			btnShowThisAdduct.addActionListener(this);
		}
		return btnShowThisAdduct;
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		// Both checks compare against the cached buttons, so calling the getters here creates
		// nothing new.
		if (event.getSource() == getBtnShowMainPeak()) {
			do_btnShowMainPeak_actionPerformed(event);
		}
		if (event.getSource() == getBtnShowThisAdduct()) {
			do_btnShowThisAdduct_actionPerformed(event);
		}
	}
	
	protected void do_btnShowThisAdduct_actionPerformed(ActionEvent event) {
		// Throws NullPointerException if setService has not been called.
		service.showSelectedAdductPeak();
	}
	private JButton getBtnShowMainPeak() {
		if (btnShowMainPeak == null) {
			btnShowMainPeak = new JButton("Show Main Peak");
			btnShowMainPeak.addActionListener(this);
		}
		return btnShowMainPeak;
	}
	protected void do_btnShowMainPeak_actionPerformed(ActionEvent event) {
		service.showMainPeak();
	}
}
