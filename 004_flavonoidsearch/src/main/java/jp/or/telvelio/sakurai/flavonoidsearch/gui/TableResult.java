package jp.or.telvelio.sakurai.flavonoidsearch.gui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import jp.or.telvelio.sakurai.util.scrolltable.ScrollTable;

/**
 * Search result table. Selecting a row with the mouse or the Up/Down keys shows that result.
 */
public class TableResult extends ScrollTable implements MouseListener, KeyListener {

	private ServiceMain service;

	public TableResult() {
		super();
		this.getTable().addKeyListener(this);
		this.getTable().addMouseListener(this);
	}

	public void setService(ServiceMain service) {
		this.service = service;
	}

	/** Shows the selected row; TableFrgInfo hands it to its own service instead. */
	protected void rowSelected() {
		this.service.tableRowSelected();
	}

	public void mouseClicked(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {
		if (e.getSource() == this.getTable()) {
			rowSelected();
		}
	}

	public void keyPressed(KeyEvent e) {}
	public void keyReleased(KeyEvent e) {
		if (e.getSource() == this.getTable()
				&& (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN)) {
			rowSelected();
		}
	}
	public void keyTyped(KeyEvent e) {}
}
