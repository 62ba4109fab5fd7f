/*
 * Describes one predicted fragment of a record. The type checks and the printed type formula and
 * mass come from its AttrType, so type must be set before they are used. With no equals or
 * hashCode override, sets compare fragments by identity.
 */
package jp.or.telvelio.sakurai.util.flavonoidsearch.entity;

public class PFragment {
	
	public AttrType type;
	public double mass;
	public String formula;
	public String attribution;
	public boolean required = false;
	public int usedCount = 0;
	public double specificity = 0d;
	
	public boolean isNeutralLoss() {
		return type.isNeutralLoss();
	}
	
	public boolean isARing() {
		return type.isARing();
	}
	
	public boolean isBRing() {
		return type.isBRing();
	}

	
	@Override
	public String toString() {
		String ret = "";
		ret += type.formula + " (" + type.mass + ")\t" + attribution +" (" + mass + ")";
		
		if(required) ret += "\t(s)";
		return ret;
	}
	
}
