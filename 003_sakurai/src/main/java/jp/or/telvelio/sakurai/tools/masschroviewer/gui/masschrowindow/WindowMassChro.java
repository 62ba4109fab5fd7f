/*
 * Hosts a single PanelMassChro inside a desktop internal frame and links frame events to the graph
 * panel's service. The frame registers itself as its own internal-frame listener and component
 * listener. Closing it deletes the service's data list, activating it marks that list active, and
 * resizing it asks the service to sync its window size. The source checks in the handlers mean
 * that resizes of the content pane, which also reports to this listener, are ignored.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.masschrowindow;

import java.awt.BorderLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import jp.or.telvelio.sakurai.tools.masschroviewer.impl.IGuiWindow;

public class WindowMassChro extends JInternalFrame implements IGuiWindow, InternalFrameListener, ComponentListener {
	private PanelMassChro mainPanel;

	/**
	 * Create the frame.
	 */
	public WindowMassChro() {
		// The content pane's events arrive here too, but componentResized drops them because their
		// source is not this frame.
		getContentPane().addComponentListener(this);
		this.addComponentListener(this);
		this.addInternalFrameListener(this);
		setClosable(true);
		setMaximizable(true);
		setIconifiable(true);
		setResizable(true);
		setBounds(100, 100, 450, 300);
		// The panel must exist before it is added, so the lazy getter builds it here on first use.
		getContentPane().add(getMainPanel(), BorderLayout.CENTER);
		
	}

	@Override
	public void stayOnTop(boolean flag) {
		// Staying on top is not applied to this internal frame, so the call does nothing.
		;
	}

	@Override
	public PanelMassChro getMainPanel() {
		// The first call creates the panel, and every later call returns that same instance, so
		// the frame and its handlers share one panel.
		if(mainPanel == null){
			mainPanel = new PanelMassChro();
		}
		return mainPanel;
	}


	@Override
	public void internalFrameOpened(InternalFrameEvent e) {
		
	}


	@Override
	public void internalFrameClosed(InternalFrameEvent e) {
		if(e.getSource() == WindowMassChro.this) {
			do_this_internalFrameClosed(e);
		}
	}


	@Override
	public void internalFrameClosing(InternalFrameEvent e) {
		
	}


	@Override
	public void internalFrameIconified(InternalFrameEvent e) {
		
	}


	@Override
	public void internalFrameDeiconified(InternalFrameEvent e) {
		
	}


	@Override
	public void internalFrameActivated(InternalFrameEvent e) {
		if(e.getSource() == WindowMassChro.this) {
			do_this_internalFrameActivated(e);
		}
	}
	protected void do_this_internalFrameClosed(InternalFrameEvent e) {
		// Runs only after the frame has closed. Unlike the resize path, it calls the service
		// without a null check.
		this.getMainPanel().getGraphPanel().getService().delDataList();
	}
	protected void do_this_internalFrameActivated(InternalFrameEvent e) {
		// Activating the frame marks its data list as the active one on the service.
		this.getMainPanel().getGraphPanel().getService().setDataListActive();
	}


	@Override
	public void internalFrameDeactivated(InternalFrameEvent e) {
		
	}


	@Override
	public void componentResized(ComponentEvent e) {
		if(e.getSource() == WindowMassChro.this) {
			do_this_componentResized(e);
		}
	}


	@Override
	public void componentMoved(ComponentEvent e) {
		
	}


	@Override
	public void componentShown(ComponentEvent e) {
		
	}


	@Override
	public void componentHidden(ComponentEvent e) {
		
	}
	protected void do_this_componentResized(ComponentEvent e) {
		// Resizes can happen before the graph panel has a service, so the sync is skipped while
		// the service is null.
		if(this.getMainPanel().getGraphPanel().getService() !=null) {
			this.getMainPanel().getGraphPanel().getService().resizeWindowSync();
		}
	}
}
