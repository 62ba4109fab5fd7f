/*
 * Shows a one-line status bar with a fixed "Memory Info: " caption followed by a value label. The
 * value label starts empty, and a public getter lets other code set its text.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class PanelStatus extends JPanel {
    private JLabel lblMemoryUsed;
    private JLabel lblValueMemoryUsed;

    public PanelStatus() {

        // The cast holds because a JPanel's default layout is FlowLayout. Left alignment keeps the
        // caption and its value together at the left edge.
        FlowLayout flowLayout = (FlowLayout) this.getLayout();
        flowLayout.setAlignment(FlowLayout.LEFT);
        
        this.add(getLblMemoryUsed());
        this.add(getLblValueMemoryUsed());
    }
    private JLabel getLblMemoryUsed() {
        if (lblMemoryUsed == null) {
            lblMemoryUsed = new JLabel("Memory Info: ");
        }
        return lblMemoryUsed;
    }
    public JLabel getLblValueMemoryUsed() {
        if (lblValueMemoryUsed == null) {
            lblValueMemoryUsed = new JLabel("");
        }
        return lblValueMemoryUsed;
    }
}
