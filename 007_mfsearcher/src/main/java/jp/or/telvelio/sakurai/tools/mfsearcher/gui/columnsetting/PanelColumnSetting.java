/*
 * Panel that holds the column-settings table and passes mouse releases on that table to the
 * service, which toggles the selected column's visibility. setService must be called before the
 * first release, because the handler calls the service directly.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher.gui.columnsetting;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;

public class PanelColumnSetting extends JPanel implements MouseListener {

	/*
	 * Services
	 */
	private ServiceColumnSetting service;

	/*
	 * GUI Objects
	 */
	private TableColumnSetting scrollPane;


	/**
	 * Create the panel.
	 */
	public PanelColumnSetting() {
		setLayout(new BorderLayout(0, 0));
		add(getScrollPane(), BorderLayout.CENTER);
	}


	/**
	 * Set Services
	 * @param service
	 */
	public void setService(ServiceColumnSetting service) {
		this.service = service;
	}


	/*
	 * Getters for GUI objects
	 */
	public TableColumnSetting getScrollPane() {
		if(scrollPane == null) {
			scrollPane = new TableColumnSetting();
			// The listener goes on the inner table, not on the scroll pane, so the event source
			// matches the check in mouseReleased.
			scrollPane.getTable().addMouseListener(this);
		}
		return scrollPane;
	}


	/*
	 * Events for mouse
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// A release comes after the table has handled the press, so the selection the service
		// reads reflects this gesture.
		if(e.getSource() == getScrollPane().getTable()) {
			do_scrollPaneTable_mouseReleased(e);
		}
	}

	/*
	 * Action
	 */
	protected void do_scrollPaneTable_mouseReleased(MouseEvent e) {
		service.setSelection();
	}
}
