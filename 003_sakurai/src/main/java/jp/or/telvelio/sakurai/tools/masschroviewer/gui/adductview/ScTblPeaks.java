/*
 * Table of adduct peaks with six fixed header labels. It listens to its own inner table, so
 * releasing a mouse button or key on it tells the service that the selection may have changed.
 * Both keyboard navigation and clicks therefore reach service.adductPeakSelected, while the other
 * listener callbacks do nothing. setService must be called before the user interacts with the
 * table, otherwise the handler throws NullPointerException.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.adductview;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import jp.or.telvelio.sakurai.util.scrolltable.ScrollTable;

public class ScTblPeaks extends ScrollTable implements MouseListener, KeyListener {
		
		//Constructor
		public ScTblPeaks () {
			// Listeners go on the inner JTable, not the scroll wrapper, so the source checks below
			// compare against getTable().
			this.getTable().addKeyListener(this);
			this.getTable().addMouseListener(this);
		}
		
		public static String[] getColumnNames () {
			String[] ret = new String[6];
			ret[0] = "#ion";
			ret[1] = "m/z";
			ret[2] = "CC";
			ret[3] = "Pval";
			ret[4] = "#path";
			ret[5] = "Label";
			
			return ret;
		}
		
		private ServiceAdductView service = null;
		public void setService (ServiceAdductView service) {
			this.service = service;
		}

		@Override
		public void mouseClicked(MouseEvent event) {
			
		}

		@Override
		public void mouseEntered(MouseEvent event) {
			
		}

		@Override
		public void mouseExited(MouseEvent event) {
			
		}

		@Override
		public void mousePressed(MouseEvent event) {
			
		}

		@Override
		public void mouseReleased(MouseEvent event) {
			// Release rather than press is used, so the table has already updated its selection
			// when the service reads it.
			if (event.getSource() == this.getTable()) {
				do_thisTable_mouseReleased(event);
			}
		}
		protected void do_thisTable_mouseReleased(MouseEvent event) {
			service.adductPeakSelected();
		}
		@Override
		public void keyPressed(KeyEvent event) {
			
		}

		@Override
		public void keyReleased(KeyEvent event) {
			// Key release runs after arrow-key selection moves, so keyboard navigation refreshes
			// like a click.
			if (event.getSource() == this.getTable()) {
				do_thisTable_keyReleased(event);
			}
		}
		@Override
		public void keyTyped(KeyEvent event) {
			
		}
		protected void do_thisTable_keyReleased(KeyEvent event) {
			service.adductPeakSelected();
		}
}
