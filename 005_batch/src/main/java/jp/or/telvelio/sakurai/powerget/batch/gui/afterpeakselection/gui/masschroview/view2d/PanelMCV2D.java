/*
 * Combines the 2D graph with a strip of checkboxes that switch the drawing of peak and ion layers
 * on and off. Clicking any checkbox copies the state of all eight boxes into the shared ParamMCV2D
 * and then asks the service to redraw. setParameter and setService must be called before
 * setParametersToPanel or any click, because both the parameter object and the service start out
 * null. The flags for filtered groups and for selected, anchored and picked peaks have no checkbox
 * here, so they keep whatever value other code gives them.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.masschroview.view2d;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class PanelMCV2D extends JPanel implements ActionListener	{

	private ServiceMCV2D service = null;
	/**
	 * This object is shared rather than copied, so writes from getParametersFromPanel are seen
	 * directly by the drawing code that reads the same object.
	 */
	private ParamMCV2D param = null;
	public void setService(ServiceMCV2D service) {
		this.service = service;
	}
	public void setParameter(ParamMCV2D param) {
		this.param = param;
	}
	/**
	 * Loads the stored flags into the boxes. setSelected does not fire an ActionEvent, so loading
	 * does not trigger any redraw.
	 */
	public void setParametersToPanel()	{
		chckbxDrawMsIons.setSelected(param.drawMs2Ions);
		chckbxDrawAllPeaks.setSelected(param.drawAllPeaks);
		chckbxDrawMonoisoPeaks.setSelected(param.drawMonoIsotopicPeaks);
		chckbxDrawFiltered.setSelected(param.drawFilteredPeaks);
		chckbxDrawValid.setSelected(param.drawValidPeaks);
		chckbxDrawChecked.setSelected(param.drawCheckedPeaks);
		chckbxDrawLocked.setSelected(param.drawLockedPeaks);
		// The box labelled "ions" is tied to drawSelectedIons, not to the MS2 ion flag.
		chckbxDrawPeakIons.setSelected(param.drawSelectedIons);
	}
	public void getParametersFromPanel()	{
		// All eight flags are written on every click, so one click brings every box's state into
		// param at once.
		param.drawMs2Ions = chckbxDrawMsIons.isSelected();
		param.drawAllPeaks = chckbxDrawAllPeaks.isSelected();
		param.drawMonoIsotopicPeaks = chckbxDrawMonoisoPeaks.isSelected();
		param.drawFilteredPeaks = chckbxDrawFiltered.isSelected();
		param.drawValidPeaks = chckbxDrawValid.isSelected();
		param.drawCheckedPeaks = chckbxDrawChecked.isSelected();
		param.drawLockedPeaks = chckbxDrawLocked.isSelected();
		param.drawSelectedIons = chckbxDrawPeakIons.isSelected();
	}
	private GPanelMCV2D graphPanel;
	private JPanel panel;
	
	private JCheckBox chckbxDrawMsIons;
	private JCheckBox chckbxDrawMonoisoPeaks;
	private JCheckBox chckbxDrawAllPeaks;
	private JCheckBox chckbxDrawFiltered;
	private JCheckBox chckbxDrawValid;
	private JCheckBox chckbxDrawChecked;
	private JCheckBox chckbxDrawLocked;
	private JCheckBox chckbxDrawPeakIons;

	public PanelMCV2D() {
		
		setLayout(new BorderLayout(0, 0));
		// The graph sits in the center and takes all space left over after the checkbox strip
		// docked at the bottom.
		add(getGraphPanel(), BorderLayout.CENTER);
		add(getPanel(),BorderLayout.SOUTH);

	}
	public GPanelMCV2D getGraphPanel()	{
		if(graphPanel == null)	graphPanel = new GPanelMCV2D();
		return graphPanel;
	}
	/**
	 * The strip keeps the JPanel's default flow layout, so the order of these add calls sets the
	 * left-to-right order of the boxes.
	 */
	private JPanel getPanel() {
		if (panel == null) {
			panel = new JPanel();
			panel.add(getChckbxDrawMsIons());
			panel.add(getChckbxDrawAllPeaks());
			panel.add(getChckbxDrawMonoisoPeaks());
			panel.add(getChckbxDrawFiltered());
			panel.add(getChckbxDrawValid());
			panel.add(getChckbxDrawChecked());
			panel.add(getChckbxDrawLocked());
			panel.add(getChckbxDrawPeakIons());
			
		}
		return panel;
	}
	/**
	 * Each lazy getter registers the listener only when it creates the box, so the repeated getter
	 * calls in actionPerformed never add duplicate listeners.
	 */
	private JCheckBox getChckbxDrawMsIons() {
		if (chckbxDrawMsIons == null) {
			chckbxDrawMsIons = new JCheckBox("ms2");
			chckbxDrawMsIons.addActionListener(this);
		}
		return chckbxDrawMsIons;
	}
	private JCheckBox getChckbxDrawMonoisoPeaks() {
		if (chckbxDrawMonoisoPeaks == null) {
			chckbxDrawMonoisoPeaks = new JCheckBox("mi peak");
			chckbxDrawMonoisoPeaks.addActionListener(this);
		}
		return chckbxDrawMonoisoPeaks;
	}
	private JCheckBox getChckbxDrawAllPeaks() {
		if (chckbxDrawAllPeaks == null) {
			chckbxDrawAllPeaks = new JCheckBox("peak");
			chckbxDrawAllPeaks.addActionListener(this);
		}
		return chckbxDrawAllPeaks;
	}

	@Override
	public void actionPerformed(ActionEvent arg0) {
		// The event source is compared by identity with each box, and a source can match at most
		// one of them.
		if (arg0.getSource() == getChckbxDrawPeakIons()) {
			do_chckbxDrawPeakIons_actionPerformed(arg0);
		}
		if (arg0.getSource() == getChckbxDrawLocked()) {
			do_chckbxDrawLocked_actionPerformed(arg0);
		}
		if (arg0.getSource() == getChckbxDrawChecked()) {
			do_chckbxDrawChecked_actionPerformed(arg0);
		}
		if (arg0.getSource() == getChckbxDrawValid()) {
			do_chckbxDrawValid_actionPerformed(arg0);
		}
		if (arg0.getSource() == getChckbxDrawFiltered()) {
			do_chckbxDrawFiltered_actionPerformed(arg0);
		}
		if (arg0.getSource() == getChckbxDrawMonoisoPeaks()) {
			do_chckbxDrawMonoisoPeaks_actionPerformed(arg0);
		}
		if (arg0.getSource() == getChckbxDrawAllPeaks()) {
			do_chckbxDrawAllPeaks_actionPerformed(arg0);
		}
		if (arg0.getSource() == getChckbxDrawMsIons()) {
			do_chckbxDrawMsIons_actionPerformed(arg0);
		}
	}
	/**
	 * Every checkbox handler does the same sync-then-redraw pair, so a change made here should be
	 * made in all of them.
	 */
	protected void do_chckbxDrawMsIons_actionPerformed(ActionEvent arg0) {
		getParametersFromPanel();
		service.redraw();
	}
	protected void do_chckbxDrawAllPeaks_actionPerformed(ActionEvent arg0) {
		getParametersFromPanel();
		service.redraw();
	}
	protected void do_chckbxDrawMonoisoPeaks_actionPerformed(ActionEvent arg0) {
		getParametersFromPanel();
		service.redraw();
	}
	private JCheckBox getChckbxDrawFiltered() {
		if (chckbxDrawFiltered == null) {
			chckbxDrawFiltered = new JCheckBox("filtered");
			chckbxDrawFiltered.addActionListener(this);
		}
		return chckbxDrawFiltered;
	}
	protected void do_chckbxDrawFiltered_actionPerformed(ActionEvent arg0) {
		getParametersFromPanel();
		service.redraw();
	}
	private JCheckBox getChckbxDrawValid() {
		if (chckbxDrawValid == null) {
			chckbxDrawValid = new JCheckBox("valid");
			chckbxDrawValid.addActionListener(this);
		}
		return chckbxDrawValid;
	}
	private JCheckBox getChckbxDrawChecked() {
		if (chckbxDrawChecked == null) {
			chckbxDrawChecked = new JCheckBox("checked");
			chckbxDrawChecked.addActionListener(this);
		}
		return chckbxDrawChecked;
	}
	protected void do_chckbxDrawValid_actionPerformed(ActionEvent arg0) {
		getParametersFromPanel();
		service.redraw();
	}
	protected void do_chckbxDrawChecked_actionPerformed(ActionEvent arg0) {
		getParametersFromPanel();
		service.redraw();
	}
	private JCheckBox getChckbxDrawLocked() {
		if (chckbxDrawLocked == null) {
			chckbxDrawLocked = new JCheckBox("locked");
			chckbxDrawLocked.addActionListener(this);
		}
		return chckbxDrawLocked;
	}
	protected void do_chckbxDrawLocked_actionPerformed(ActionEvent arg0) {
		getParametersFromPanel();
		service.redraw();
	}
	private JCheckBox getChckbxDrawPeakIons() {
		if (chckbxDrawPeakIons == null) {
			chckbxDrawPeakIons = new JCheckBox("ions");
			chckbxDrawPeakIons.addActionListener(this);
		}
		return chckbxDrawPeakIons;
	}
	protected void do_chckbxDrawPeakIons_actionPerformed(ActionEvent arg0) {
		getParametersFromPanel();
		service.redraw();
	}
}
