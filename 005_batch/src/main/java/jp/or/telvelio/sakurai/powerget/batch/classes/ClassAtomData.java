/*
 * Holds an atom's name, atomic weight and natural abundance. Values are set by the constructor and
 * can be changed later through the setters.
 */
package jp.or.telvelio.sakurai.powerget.batch.classes;

public class ClassAtomData {

	private String name;
	private double atomicWeight;
	private double naturalAbundance;


	public ClassAtomData(String n, double aw, double na) {
		this.name = n;
		this.atomicWeight = aw;
		this.naturalAbundance = na;
	}

	public String getName() {
		return this.name;
	}
	public double getAtomicWeight() {
		return this.atomicWeight;
	}
	public double getNaturalAbundance() {
		return this.naturalAbundance;
	}


	/**
	 * Joins the three fields with tabs. For example, name X, weight 1.5 and abundance 0.5 give
	 * "X\t1.5\t0.5". A null name prints as "null".
	 */
	public String toString () {
		String ret = "";
		ret = this.name + "\t" + this.atomicWeight + "\t" + this.naturalAbundance;
		return ret;
	}

	public void setName(String name) {
		this.name = name;
	}
	public void setAtomicWeight(double atomicWeight) {
		this.atomicWeight = atomicWeight;
	}
	public void setNaturalAbundance(double naturalAbundance) {
		this.naturalAbundance = naturalAbundance;
	}


}
