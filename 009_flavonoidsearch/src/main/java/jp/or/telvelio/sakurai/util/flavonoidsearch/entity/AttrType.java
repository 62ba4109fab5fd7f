/*
 * Describes one fragment attribute: a type tag, a formula and a mass, plus usage counts and
 * Jaccard weights kept separately for the full table and the unique-aglycone table; the three is*
 * methods test the tag against the type constants.
 */
package jp.or.telvelio.sakurai.util.flavonoidsearch.entity;

public class AttrType {

	public static String ATTRIBUTE_TYPE_A_RING = "A_RING";
	public static String ATTRIBUTE_TYPE_B_RING = "B_RING";
	public static String ATTRIBUTE_TYPE_NEUTRAL_LOSS = "N_LOSS";


	public String attrType;
	public String formula;
	public double mass;

	public int usedCountAll = 0;	// 計算時に使用された回数（全てのアグリコンを使用した時）
	public int usedCountUniqueAglycone = 0;	// アグリコンが重複している場合、1 ライブラリのみに限定して使用した時
	public double weightJaccardAll = 0.0;	// weighted Jaccard index の分母のぶん（全てのアグリコン）
	public double weightJaccardUniqueAglycone = 0.0;	// weighted Jaccard index の分母のぶん（ライブラリが 1 つ）


	/**
	 * attrType must be set before calling, since equals is invoked on it; a tag matching no
	 * constant makes all three checks false.
	 */
	public boolean isNeutralLoss() {
		if ( this.attrType.equals( AttrType.ATTRIBUTE_TYPE_NEUTRAL_LOSS ) ) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isARing() {
		if ( this.attrType.equals( AttrType.ATTRIBUTE_TYPE_A_RING ) ) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isBRing() {
		if ( this.attrType.equals( AttrType.ATTRIBUTE_TYPE_B_RING ) ) {
			return true;
		} else {
			return false;
		}
	}

}
