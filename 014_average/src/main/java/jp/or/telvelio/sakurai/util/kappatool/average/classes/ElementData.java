/*
 * Pairs an ID with a list of Double values; both start empty, not null.
 */
package jp.or.telvelio.sakurai.util.kappatool.average.classes;

import java.util.ArrayList;

/**
 * An ID and its row of values.
 * 
 */
public class ElementData {
	
	private String id = "";
	private ArrayList<Double> values = new ArrayList<Double>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Returns the held list itself, not a copy.
	 */
	public ArrayList<Double> getValues() {
		return values;
	}

	public void setValues(ArrayList<Double> values) {
		this.values = values;
	}
}
