/*
 * Top JSON object holding the PropertyTable that Jackson maps replies into.
 */
package com.vellanex.tool.chemcalc.entity.pubchem;

public class PubchemResRoot {
	public PubchemResPropertyTable PropertyTable;

}
