package jp.or.telvelio.sakurai.tools.masschroviewer.gui.checkFilePanel;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import jp.or.telvelio.sakurai.util.scrolltable.ScrollTable;

/**
 * Listens on the inner table of the scroll table, not on this component.
 */
public class TableCheckFile extends ScrollTable implements MouseListener, KeyListener {
	
	
	private ServiceCheckFile service;
	
	
	
	/**
	 * Create this panel.
	 */
	public TableCheckFile() {
		super();
		this.getTable().addKeyListener(this);
		this.getTable().addMouseListener(this);
	}
	
	
	
	/**
	 * Set Service as the parent of this panel.
	 * @param Service	Parent service
	 */
	public void setService( ServiceCheckFile Service ) {
		this.service = Service;
	}
	
	
	
	/**
	 * Methods implementing MouseListener.
	 */
	public void mouseClicked(MouseEvent e) {}
	public void mouseEntered(MouseEvent e) {}
	public void mouseExited(MouseEvent e) {}
	public void mousePressed(MouseEvent e) {}
	public void mouseReleased(MouseEvent e) {
		if (e.getSource() == this.getTable()) {
			do_thisTable_mouseReleased(e);
		}
	}
	/**
	 * The checkbox is toggled before the selection is applied, so the indicator and views show the
	 * new state.
	 */
	protected void do_thisTable_mouseReleased(MouseEvent e) {
		
		// Set Check box
		this.service.setTableCheckBox();
		
		// Set selected table data
		this.service.setSelectedTableData();
		
		
	}
	
	
	
	/**
	 * Methods implementing KeyListener.
	 */
	public void keyPressed(KeyEvent e) {}
	public void keyReleased(KeyEvent e) {
		if (e.getSource() == this.getTable()) {
			do_thisTable_keyReleased(e);
		}
	}
	public void keyTyped(KeyEvent e) {}
	/**
	 * The order of the checks decides which key wins. Up and Down come first, then Ctrl
	 * combinations, then Enter, then C and V, then Shift combinations, then Left and Right.
	 */
	protected void do_thisTable_keyReleased(KeyEvent e) {
		
		
		if( e.getKeyCode() == KeyEvent.VK_UP || 
			e.getKeyCode() == KeyEvent.VK_DOWN ) {
			
			// Set selected table data
			this.service.setSelectedTableData();
			return;
			
		} else if( e.isControlDown() ) {
			
			// Ctrl+Enter writes the mass shift value as the comment, and Ctrl+Delete clears it.
			// Ctrl+Shift+Slash writes "?".
			if( e.getKeyCode() == KeyEvent.VK_ENTER ||
					e.getKeyCode() == KeyEvent.VK_DELETE ) {
				
				this.service.setCommentShiftSetp( e.getKeyCode() );
				return;
				
			} else if( e.getKeyCode() == KeyEvent.VK_SLASH &&
					e.isShiftDown() ) {
				
				this.service.setCommentShiftSetp( e.getKeyCode() );
				return;
				
			}
			
		} else if( e.getKeyCode() == KeyEvent.VK_ENTER ) {
			
			// Reset mass shift step
			this.service.resetMassShiftStep();
			
			// Set selected table data
			this.service.setSelectedTableData();
			
			return;
			
		}
		
		// Tested before Shift, so Shift+C and Ctrl+C also toggle.
		if( e.getKeyCode() == KeyEvent.VK_C ||
				e.getKeyCode() == KeyEvent.VK_V ) {
			// Set table checked values
			this.service.setTableCheckBoxByKey( e.getKeyCode() );
			return;
			
		} else if( e.isShiftDown() ) {
			
			// Shift+digit sets the step. Other Shift keys reach setMassShiftStepTo and are ignored
			// there.
			if( e.getKeyCode() == KeyEvent.VK_LEFT ||
					e.getKeyCode() == KeyEvent.VK_RIGHT ) {
				// Set mass shift step
				this.service.setMassShiftStep( e.getKeyCode() );
			} else {
				// Set mass shift step to raw
				this.service.setMassShiftStepTo( e.getKeyCode() );
			}
			
			return;
			
		}
		
		else if( e.getKeyCode() == KeyEvent.VK_LEFT ||
				e.getKeyCode() == KeyEvent.VK_RIGHT ) {
			// Set table checked values
			this.service.setTableCheckBoxByKey( e.getKeyCode() );
			return;
			
		}
		
		
	}
	
	
	
	
	
	
}
