package jp.or.telvelio.sakurai.powerget.batch.classes;

/**
 * Two peaks by index with the values measured between them; for an overlap estimate these are
 * {t-test p, estimate, correlation, correlation p}.
 */
public class ClassPeakPair {
	private int idA;
	private int idB;
	private double[] values;

	public ClassPeakPair(int idA, int idB, double[] values) {
		this.idA = idA;
		this.idB = idB;
		this.values = values;
	}
	public int getIdA() {
		return idA;
	}
	public int getIdB() {
		return idB;
	}
	public double[] getValues() {
		return values;
	}
}
