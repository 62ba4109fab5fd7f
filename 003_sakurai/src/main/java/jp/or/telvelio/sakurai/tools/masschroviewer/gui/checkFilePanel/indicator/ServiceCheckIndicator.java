/*
 * Drives the check indicator window: it owns one indicator frame and starts both colour panels
 * grey. On each setData call it paints the left panel red when the row is checked and the right
 * panel green when the row is valid. An unticked checkbox in the panel forces its side back to
 * grey, and a null row greys both sides.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.checkFilePanel.indicator;

import java.awt.Color;

import jp.or.telvelio.sakurai.tools.masschroviewer.gui.checkFilePanel.TableData;

public class ServiceCheckIndicator {
	private WindowCheckIndicator window;

	private java.awt.Color colorBg = Color.LIGHT_GRAY;
	private java.awt.Color colorChecked     = Color.red;
	private java.awt.Color colorValid  = Color.green;

	public ServiceCheckIndicator() {
		 window = new WindowCheckIndicator();
		 initialize();
	}

	public void initialize() {
		PanelCheckIndicator panel = window.getPanel();
		panel.getPanelCheck().setBackground(colorBg);
		panel.getPanelValid().setBackground(colorBg);
	}

    public void setData(TableData td) {
    	// Skips all updates while the frame is hidden, so the panels keep their last colours until
    	// the first call after the frame is shown again.
    	if(!window.isVisible()) return;
    	PanelCheckIndicator panel = window.getPanel();
    	if(panel.getChckbxCheck().isSelected()) {
    		if((td!=null) && (td.checked)) {
    			panel.getPanelCheck().setBackground(colorChecked);
    		} else {
    			panel.getPanelCheck().setBackground(colorBg);
    		}
    	} else {
			panel.getPanelCheck().setBackground(colorBg);
    	}

    	if(panel.getChckbxValid().isSelected()) {
    		if((td!=null) && (td.valid)) {
    			panel.getPanelValid().setBackground(colorValid);
    		} else {
    			panel.getPanelValid().setBackground(colorBg);
    		}
    	} else {
			panel.getPanelValid().setBackground(colorBg);
    	}

    }

	public void setWindowVisible(boolean b) {
		if(window!=null) {
			window.setVisible(b);
		}
	}

	public WindowCheckIndicator getWindow() {
		return window;
	}

}
