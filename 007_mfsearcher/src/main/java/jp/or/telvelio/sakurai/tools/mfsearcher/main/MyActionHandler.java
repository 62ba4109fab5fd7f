/*
 * Subclasses ActionHandler with a hook override whose body is empty, so mouse, key and wheel
 * events passed to it do nothing here.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher.main;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import jp.or.telvelio.sakurai.tools.mfsearcher.entity.ActionHandler;

public class MyActionHandler extends ActionHandler {

    @Override
    public void hook(int name, MouseEvent me, KeyEvent ke, MouseWheelEvent mwe) {
    }

}
