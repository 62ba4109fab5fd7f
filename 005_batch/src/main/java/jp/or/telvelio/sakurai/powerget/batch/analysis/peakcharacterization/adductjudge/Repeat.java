package jp.or.telvelio.sakurai.powerget.batch.analysis.peakcharacterization.adductjudge;

/**
 * リピート単位の回数情報を加えたクラス．
 */
public class Repeat {

	/**
	 * 反復単位
	 */
	public RepeatUnit unit;

	/**
	 * 反復単位回数
	 */
	public int numUnit;

	/**
	 * コンストラクタ
	 */
	public Repeat() {
	}
}
