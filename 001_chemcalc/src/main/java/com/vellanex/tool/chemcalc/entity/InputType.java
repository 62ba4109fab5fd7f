package com.vellanex.tool.chemcalc.entity;

/**
 * One kind of structure input offered in the input-type combo box.
 */
public class InputType {
	public int id;
	public String name;
	public String desc;

	public InputType(int id, String name, String desc) {
		this.id = id;
		this.name = name;
		this.desc = desc;
	}

	/**
	 * The name shown in the combo box.
	 */
	@Override
	public String toString() {
		return name;
	}
}
