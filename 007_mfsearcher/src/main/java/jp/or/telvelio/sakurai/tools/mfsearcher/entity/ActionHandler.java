/*
 * A base class whose six callbacks all have empty bodies, so each call does nothing unless a
 * subclass overrides that method.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher.entity;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

public class ActionHandler {

	public void hook(int name, MouseEvent me, KeyEvent ke, MouseWheelEvent mwe){
	}

	public void table_mouseReleased(MouseEvent e){
	}

	public void table_keyReleased(KeyEvent e){
	}

	public void table_n2d_mouseReleased(MouseEvent e){
	}

	public void table_n2d_keyReleased(KeyEvent e){
	}

	public void table_main_selected_in_uc2_mode(){
	}

}
