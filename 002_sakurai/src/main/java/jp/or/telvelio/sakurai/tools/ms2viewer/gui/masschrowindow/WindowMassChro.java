/*
 * Internal frame that holds a PanelMassChro in its center; it can be closed, maximized, iconified
 * and resized, and opens at (100, 100) with size 450x300. The adhered and adherable flags are only
 * stored and returned here, and stayOnTop does nothing.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.masschrowindow;

import java.awt.BorderLayout;

import javax.swing.JInternalFrame;

import jp.or.telvelio.sakurai.tools.ms2viewer.impl.IGuiIFrame;
import jp.or.telvelio.sakurai.tools.ms2viewer.impl.IGuiWindow;

public class WindowMassChro extends JInternalFrame implements IGuiWindow,
		IGuiIFrame {

	private PanelMassChro mainPanel;
	private boolean adherable = false;
	private boolean adhered = false;

	public WindowMassChro() {
		setClosable(true);
		setMaximizable(true);
		setIconifiable(true);
		setResizable(true);

		setBounds(100, 100, 450, 300);

		getContentPane().add(getMainPanel(), BorderLayout.CENTER);
	}

	@Override
	public void stayOnTop(boolean top) {
	}

	/**
	 * Return the main panel associated to this window.
	 */
	@Override
	public PanelMassChro getMainPanel() {
		// The constructor's call creates the panel, so ServiceMassChro.showAsWindow receives the
		// same instance that sits in the frame.
		if (mainPanel == null) {
			mainPanel = new PanelMassChro();
		}
		return mainPanel;
	}

	@Override
	public void setAdhered(boolean value) {
		this.adhered = value;
	}

	@Override
	public boolean isAdhered() {
		return this.adhered;
	}

	@Override
	public void setAdherable(boolean value) {
		this.adherable = value;
	}

	@Override
	public boolean isAdherable() {
		return this.adherable;
	}

}
