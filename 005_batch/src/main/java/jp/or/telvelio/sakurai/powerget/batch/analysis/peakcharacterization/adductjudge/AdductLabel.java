/*
 * Keeps display labels for adduct assignments, each built by the static getLabel from an
 * AdductUnit title with repeat units spliced in, along with the Adduct records behind them. labels
 * never holds the same string twice. getSignature and parseSegnature turn adducts into a compact
 * text form and back. parseSegnature refills only adducts, so prepareLabel must run afterwards
 * before labels or toPrintString show the parsed data.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakcharacterization.adductjudge;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * adduct情報を表すラベルを表現するクラス．
 */
public class AdductLabel {
	/**
	 * カッコなし
	 */
	public static int TYPE_PARENTHESIS_NONE = 0;
	/**
	 * 小カッコあり
	 */
	public static int TYPE_PARENTHESIS_SMALL = 1;

	/**
	 * prepare済みラベルを入れる配列
	 */
	public ArrayList<String> labels = new ArrayList<String>();

	/**
	 * adductUnit ＋ RepeatUnitのリストを入れる．
	 */
	public ArrayList<Adduct> adducts = new ArrayList<Adduct>();

	/**
	 * コンストラクタ
	 */
	public AdductLabel() {
	}

	/**
	 * 最終的に表示されるラベルを追加する．
	 * <br>内部でgetLabel()メソッドが呼び出されるが、処理軽減のためadductsにも保持しておく。
	 * @param ad AdductUnit
	 * @param units RepeatUnit(+回数)の配列
	 * @param typeParentheses ラベルを表示するカッコタイプ
	 */
	public void addLabel(AdductUnit ad, ArrayList<Repeat> units, int typeParentheses) {
		String str = getLabel(ad, units, typeParentheses);

		// When the label string is already present, nothing is stored, so adducts stays one-to-one
		// with labels. The stored Adduct keeps the caller's units list itself, so later changes to
		// that list show up here.
		if (!this.labels.contains(str)) {
			this.labels.add(str);

			Adduct tmp = new Adduct();
			tmp.adduct = ad;
			tmp.units = units;
			this.adducts.add(tmp);
		}
	}

	/**
	 * 最終的に表示される全ラベルを作成する．
	 * @param typeParentheses ラベルを表示するカッコタイプ
	 */
	public void prepareLabel(int typeParentheses) {
		this.labels.clear();
		for (Adduct adct: this.adducts) {
			String str = getLabel(adct.adduct, adct.units, typeParentheses);

			if (!this.labels.contains(str)) {
				this.labels.add(str);
			}
		}
	}

	/**
	 * このクラスのラベルをシグネチャから読み込む．
	 * @param sig シグネチャ文字列
	 * @param adductMap 利用可能なAdductUnitのマップ
	 * @param repeatMap 利用可能なRepeatUnitのマップ
	 */
	public void parseSegnature(String sig, HashMap<String, AdductUnit> adductMap, HashMap<String, RepeatUnit> repeatMap) {
		this.adducts.clear();
		// An empty signature leaves adducts empty. For example, 'A/U#2,V#-1|B/' gives adduct A
		// with U twice and V minus once, then adduct B with no units.
		if (sig.equals("")) return;

		// splitting by "|"
		String[] parts = sig.split("\\|");
		for (String part : parts) {
			Adduct tmp = new Adduct();

			String[] ad_rps = part.split("/");
			String ad_title = ad_rps[0];
			AdductUnit adUnit = adductMap.get(ad_title);
			tmp.adduct = adUnit;

			if (ad_rps.length>1) {
				// splitting by ","
				String[] unts = ad_rps[1].split(",");
				for (String unt : unts) {
					String[] rp_num = unt.split("#");
					String rp_title = rp_num[0];
					// A unit piece without '#' throws ArrayIndexOutOfBoundsException, and a
					// non-numeric count throws NumberFormatException, leaving adducts partly
					// filled.
					int rp_no = Integer.parseInt(rp_num[1]);

					RepeatUnit rpUnit = repeatMap.get(rp_title);

					Repeat tmp2 = new Repeat();
					tmp2.unit = rpUnit;
					tmp2.numUnit = rp_no;
					tmp.units.add(tmp2);
				}
			}
			this.adducts.add(tmp);
		}
	}

	/**
	 * このクラスのシグネチャ文字列を取得する。
	 * <br>シグネチャ文字列から復元可能。
	 * @return シグネチャ文字列
	 */
	public String getSignature() {
		String ret = "";
		for (Adduct ad: this.adducts) {
			if (!ret.equals("")) ret += "|";

			// The '/' is written even when there are no units, which parseSegnature accepts.
			// Titles containing '|', '/', ',' or '#' would not survive the round trip.
			ret += ad.adduct.title + "/";

			String rep = "";
			if (ad.units!=null) {
				for (Repeat rp : ad.units) {
					if (!rep.equals("")) {
						rep += ",";
					}

					rep += rp.unit.title + "#" + rp.numUnit;
				}
			}
			ret += rep;
		}
		return ret;
	}

	/**
	 * 表示用のラベルを取得する。
	 * @return 表示用のラベル
	 */
	public String toPrintString() {
		return toPrintString(", ");
	}

	/**
	 * 表示用のラベルを取得する。
	 * @param sep ラベルの区切り
	 * @return 表示用のラベル
	 */
	public String toPrintString(String sep) {
		String ret = "";
		for (String label: this.labels) {
			if (!ret.equals("")) ret = ret + sep;
			ret = ret + label;
		}
		return ret;
	}

	/**
	 * adductUnitとRepeatUnitから表示用のラベルを取得する。
	 * @param ad AdductUnit
	 * @param units RepeatUnit(+回数)の配列
	 * @param typeParentheses ラベルを表示するカッコタイプ
	 * @return 表示用のラベル
	 */
	public static String getLabel(AdductUnit ad, ArrayList<Repeat> units, int typeParentheses) {
		String ret = ad.title;

		String unitStr = "";

		String parLeft = "";
		String parRight = "";

		if (typeParentheses == 1) {
			parLeft = "(";
			parRight = ")";
		}

		if (units!=null) {
			for (Repeat rp: units) {
				// Units with a null RepeatUnit or a count of zero are dropped. Counts 1 and -1
				// show only a sign. With type 1, counts 1 of Na and -2 of H2O give '+Na-2(H2O)'.
				if (rp.unit!=null && rp.numUnit != 0) {
					if (rp.numUnit == -1) {
						unitStr += "-" + rp.unit.title;
					} else if (rp.numUnit == 1) {
						unitStr += "+" + rp.unit.title;
					} else if (rp.numUnit < 0) {
						unitStr += ""+rp.numUnit+parLeft+rp.unit.title+parRight;
					} else if (rp.numUnit > 0) {
						unitStr += "+"+rp.numUnit+parLeft+rp.unit.title+parRight;
					}
				}
			}
		}

		// The unit string goes into the title at indexUnitInsertion. Title '[M+H]+' with index 4
		// and '+Na' becomes '[M+H+Na]+'. An index outside 0 to the title length makes substring
		// throw.
		ret = ad.title.substring(0, ad.indexUnitInsertion);
		ret += unitStr;
		ret += ad.title.substring(ad.indexUnitInsertion);

		return ret;
	}
}
