/*
 * Non-floating toolbar with Rect and Lasso toggle buttons that switch the chem panel's selection
 * mode through the service's setMode; each handler also sets both toggles so only the clicked one
 * stays selected.
 */
package com.vellanex.tool.chemcalc.main;

import com.vellanex.tool.chemcalc.chempanel.ParamChemPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;

public class ToolBarMain extends JToolBar implements ActionListener {

	/**
	 * Assigned by setService after construction; a click before that would throw a
	 * NullPointerException.
	 */
	private ServiceMainChemCalc service;
	private JToggleButton tglbtnRect;
	private JToggleButton tglbtnLasso;

	public void setService(ServiceMainChemCalc s){
		this.service = s;
	}


	/**
	 * Create the toolbar.
	 */
	public ToolBarMain() {
		setFloatable(false);

		add(getTglbtnRect());
		add(getTglbtnLasso());
	}


	/**
	 * Created lazily once, so every later call returns the same button that actionPerformed
	 * compares against.
	 */
	private JToggleButton getTglbtnRect() {
		if (tglbtnRect == null) {
			tglbtnRect = new JToggleButton("Rect");
			tglbtnRect.setIcon(new ImageIcon(ToolBarMain.class.getResource("/com/vellanex/tool/chemcalc/resource/rect_16.png")));
			tglbtnRect.addActionListener(this);
		}
		return tglbtnRect;
	}


	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == getTglbtnLasso()) {
			do_tglbtnLasso_actionPerformed(e);
		}
		if (e.getSource() == getTglbtnRect()) {
			do_tglbtnRect_actionPerformed(e);
		}
	}
	protected void do_tglbtnRect_actionPerformed(ActionEvent e) {
		service.setMode(ParamChemPanel.SELECT_MODE_RECTANGLE);
		// The toggles share no ButtonGroup, so exclusivity is kept here; re-clicking a selected
		// toggle would otherwise leave it unselected.
		tglbtnRect.setSelected(true);
		tglbtnLasso.setSelected(false);
	}

	private JToggleButton getTglbtnLasso() {
		if (tglbtnLasso == null) {
			tglbtnLasso = new JToggleButton("Lasso");
			tglbtnLasso.setIcon(new ImageIcon(ToolBarMain.class.getResource("/com/vellanex/tool/chemcalc/resource/lasso_16.png")));
			// Lasso starts selected so one toggle is on before any click.
			tglbtnLasso.setSelected(true);
			tglbtnLasso.addActionListener(this);
		}
		return tglbtnLasso;
	}
	protected void do_tglbtnLasso_actionPerformed(ActionEvent e) {
		service.setMode(ParamChemPanel.SELECT_MODE_LASSO);
		tglbtnLasso.setSelected(true);
		tglbtnRect.setSelected(false);
	}
}
