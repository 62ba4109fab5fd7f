package jp.or.telvelio.sakurai.powerget.batch.classes.powermatch;

import java.awt.Color;

/**
 * Display setting of one sample group: visible or not, and its background colour.
 */
public class GroupViewColor {
	public String groupName;
	public boolean isVisible;
	public Color bgColor;

	public GroupViewColor(String groupName, boolean isVisible, Color bgColor) {
		this.groupName = groupName;
		this.isVisible = isVisible;
		this.bgColor = bgColor;
	}
}
