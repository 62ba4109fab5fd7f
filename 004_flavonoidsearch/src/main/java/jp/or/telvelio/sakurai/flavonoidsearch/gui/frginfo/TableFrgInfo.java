package jp.or.telvelio.sakurai.flavonoidsearch.gui.frginfo;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import jp.or.telvelio.sakurai.util.scrolltable.ScrollTable;

/**
 * Fragment table. Selecting a row with the mouse or the Up/Down keys shows its substituents.
 */
public class TableFrgInfo extends ScrollTable implements MouseListener, KeyListener {

	private ServiceFrgInfo service;

	public TableFrgInfo() {
		super();
		this.getTable().addKeyListener(this);
		this.getTable().addMouseListener(this);
	}

	public void setService(ServiceFrgInfo service) {
		this.service = service;
	}

	public void mouseClicked(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {
		if (e.getSource() == this.getTable()) {
			this.service.tableRowSelected();
		}
	}

	public void keyPressed(KeyEvent e) {}
	public void keyReleased(KeyEvent e) {
		if (e.getSource() == this.getTable()
				&& (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN)) {
			this.service.tableRowSelected();
		}
	}
	public void keyTyped(KeyEvent e) {}
}
