package jp.or.telvelio.sakurai.tools.masschroviewer.gui.rangepanel;

import javax.swing.JPanel;

/**
 * Contents of the "Range List" tab; it holds nothing yet.
 */
public class PanelRangeList extends JPanel {
}
