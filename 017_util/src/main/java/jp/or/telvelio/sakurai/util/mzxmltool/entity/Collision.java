/*
 * Holds one collision step parsed from a filter token, printed back as mass@cid energy.
 */
package jp.or.telvelio.sakurai.util.mzxmltool.entity;

import java.io.Serializable;

public class Collision implements Serializable {
	public double mass;
	public double energy;
	public String orgString;

	@Override
	public String toString() {
		return mass + "@cid" + energy;
	}

}
