/*
 * Plain data holder for one repeat unit: its name, molecular formula, maximum repeat count, mass,
 * validity flag and charge direction, which takes one of the three direction constants (-1, 0 or
 * 1). toPrintString joins these values into one tab-separated data row without a header.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakcharacterization.adductjudge;

/**
 * 繰り返し構造を持つ単位を表す。
 *
 */
public class RepeatUnit {

    /** 負電荷による繰り返し構造を表す定数値 */
    public static int DIRECTION_MINUS = -1;

    /** 任意の電荷による繰り返し構造を表す定数値 */
    public static int DIRECTION_BOTH = 0;

    /** 正電荷による繰り返し構造を表す定数値 */
    public static int DIRECTION_PLUS = 1;

    /** この繰り返し構造の名称 */
    public String title = "";

    /** この繰り返し構造の分子式 */
    public String formula = "";

    /** この繰り返し構造の最大繰り返し回数 */
    public int maxNum = 1;

    /** この繰り返し構造の質量 */
    public double mass = 0;

    /** 妥当性が確認された繰り返し構造か */
    public boolean valid = false;

    /** 繰り返し構造の電荷方向 */
    public int direction = 0;


    /**
     * この繰り返し構造の情報を文字列化する。
     * # データのみ、ヘッダーを含まない記述になる。
     * @return この繰り返し構造の情報を文字列化したもの
     */
    public String toPrintString() {

        // Values are written in the order title, formula, maxNum, valid, mass, direction, so valid
        // comes before mass, and there is no trailing tab; a new instance prints as an empty title
        // and formula followed by 1, false, 0.0 and 0.
        String ret = "";

        //名称
        ret += title + "\t";

        //分子式
        ret += formula + "\t";
        //最大繰り返し回数
        ret += maxNum + "\t";
        //妥当性
        ret += valid + "\t";
        //質量
        ret += mass + "\t";
        //電荷方向
        ret += direction;

        return ret;
    }

}
