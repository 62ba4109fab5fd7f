/*
 * Holds one property row, a numeric CID and its InChI string, read from JSON.
 */
package com.vellanex.tool.chemcalc.entity.pubchem;

public class PubchemResProperty {
	public int CID;
	public String InChI;

}

/*
{"PropertyTable":{"Properties":[{"CID":2244,"InChI":"InChI=1S/C9H8O4/c1-6(10)13-8-5-3-2-4-7(8)9(11)12/h2-5H,1H3,(H,11,12)"}]}}
*/
