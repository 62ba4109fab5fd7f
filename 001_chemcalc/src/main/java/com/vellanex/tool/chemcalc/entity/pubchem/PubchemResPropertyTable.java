/*
 * Wraps the list of property rows found under the JSON Properties key.
 */
package com.vellanex.tool.chemcalc.entity.pubchem;

import java.util.List;

public class PubchemResPropertyTable {
	public List<PubchemResProperty> Properties;

}
