/*
 * A labelled double offset whose string form is only its label.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.rangepanel.entity;

public class Shift{
	public String label = "";
	public double shift = 0.0;
	@Override
	public String toString(){
		return label;
	}
}
