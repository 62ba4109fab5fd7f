/*
 * Swing panel that adds no fields or methods to JPanel.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.peakfinder.gui.main;

import javax.swing.JPanel;

public class PanelPFMain extends JPanel {

}
