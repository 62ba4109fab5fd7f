/*
 * Holds one InChI lookup result that Jackson fills from JSON fields.
 */
package com.vellanex.tool.chemcalc.entity;

public class BestInchi {
	public String id;
	public String inchi;				//InChI
	public String inchkey;
	public String keyhead;
	public String db;
	public boolean frg;
}
