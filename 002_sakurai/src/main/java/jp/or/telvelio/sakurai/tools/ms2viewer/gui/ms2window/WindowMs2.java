/*
 * Internal frame that puts a lazily created PanelMs2 in the centre of its content pane and returns
 * it through getMainPanel. The adhered and adherable flags are only stored and returned for the
 * IGuiWindow interface.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.ms2window;

import java.awt.BorderLayout;

import javax.swing.JInternalFrame;

import jp.or.telvelio.sakurai.tools.ms2viewer.impl.IGuiIFrame;
import jp.or.telvelio.sakurai.tools.ms2viewer.impl.IGuiPanel;
import jp.or.telvelio.sakurai.tools.ms2viewer.impl.IGuiWindow;

public class WindowMs2 extends JInternalFrame implements IGuiWindow, IGuiIFrame {


	private PanelMs2 panel;

	//Adherable
	private boolean adherable = true;
	private boolean adhered = false;

	
	public WindowMs2() {
		super();

		setResizable(true);
		setMaximizable(true);
		setIconifiable(true);
		setClosable(true);
		
		setBounds(100, 100, 450, 300);
		// Calling getPanel here creates the panel during construction, so getMainPanel never
		// returns null; ServiceMs2.showAsWindow relies on this.
		getContentPane().add(this.getPanel(), BorderLayout.CENTER);
	}
	
	@Override
	public void stayOnTop(boolean onTop) {
	}
	
	@Override
	public IGuiPanel getMainPanel() {
		return panel;
	}

	/**
	 * Creates the panel on first use and returns the same instance afterwards.
	 */
	private PanelMs2 getPanel() {
		if (panel == null) {
			panel = new PanelMs2();
		}
		return panel;
	}



	@Override
	public void setAdhered(boolean adhered) {this.adhered = adhered;}

	@Override
	public boolean isAdhered() {return adhered;}

	@Override
	public void setAdherable(boolean adherable) {this.adherable = adherable;}

	@Override
	public boolean isAdherable() {return adherable;}




}
