/*
 * Internal frame titled "Control Panel" that builds its own PanelControlPanel and places it in the
 * centre of its content pane. It stores and reports two flags, adhered and adherable, but does not
 * act on them, and stayOnTop has no effect. Callers read the panel through getMainPanel.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.controlpanel;

import java.awt.BorderLayout;

import javax.swing.JInternalFrame;

import jp.or.telvelio.sakurai.tools.ms2viewer.impl.IGuiIFrame;
import jp.or.telvelio.sakurai.tools.ms2viewer.impl.IGuiPanel;
import jp.or.telvelio.sakurai.tools.ms2viewer.impl.IGuiWindow;

public class WindowControlPanel extends JInternalFrame implements IGuiWindow,IGuiIFrame{

	private PanelControlPanel panel;
	private boolean adhered=false;
	private boolean adherable=false;
	

	public WindowControlPanel() {
		
		setTitle("Control Panel");
		setResizable(true);
		setBounds(100, 100, 450, 300);
		
		getContentPane().add(getPanel(), BorderLayout.CENTER);
		
	}
	
	private PanelControlPanel getPanel(){
		if(panel==null){
			panel=new PanelControlPanel();
		}
		return panel;
		
	}

	@Override
	public void stayOnTop(boolean onTop) {
		
	}

	/**
	 * This returns the panel the constructor built, even if setContentPane later installs a
	 * different panel.
	 */
	@Override
	public IGuiPanel getMainPanel() {
		return panel;
	}

	@Override
	public void setAdhered(boolean adhered) {
		this.adhered=adhered;
		
	}

	@Override
	public boolean isAdhered() {
		return adhered;
	}
	
	@Override
	public void setAdherable(boolean adherable) {
		this.adherable=adherable;
	}

	@Override
	public boolean isAdherable() {
		return adherable;
	}

}
