package jp.or.telvelio.sakurai.tools.masschroviewer.gui.util;

import javax.swing.JTextField;

/**
 * 数値の入力チェック用クラス
 *
 */
public class NumberInputVerifier {



	/**
	 * 数値のフォーマットチェック
	 * @param textBox テキストボックス
	 * @return 整数として解釈できればtrue
	 */
	public static boolean IntegerInputVerifier(JTextField textBox){
		boolean state = false;
		try{
			// Blank text, decimals and values beyond int range, such as "2147483648", fail. On
			// failure, focus goes back to the field.
			Integer.parseInt(textBox.getText());
			state = true;
		}catch(NumberFormatException ne){
			textBox.requestFocus();
		}
		return state;
	}

	/**
	 * 数値のフォーマットチェック
	 * @param val 数値
	 * @return 整数として解釈できればtrue
	 */
	public static boolean IntegerInputVerifier(String val){
		boolean state = false;
		try{
			Integer.parseInt(val);
			state = true;
		}catch(NumberFormatException ne){
		}
		return state;
	}

	/**
	 * 数値のフォーマットチェック
	 * @param textBox テキストボックス
	 * @return 実数として解釈できればtrue
	 */
	public static boolean DoubleInputVerifier(JTextField textBox){
		boolean state = false;
		try{
			Double.parseDouble(textBox.getText());
			state = true;
		}catch(NumberFormatException ne){
			textBox.requestFocus();
		}
		return state;
	}

	/**
	 * 数値のフォーマットチェック
	 * @param val 数値
	 * @return 実数として解釈できればtrue
	 */
	public static boolean DoubleInputVerifier(String val){
		boolean state = false;
		try{
			// Accepts forms such as "1e3", "NaN" and surrounding spaces. For null, parseDouble
			// throws NullPointerException, which this does not catch.
			Double.parseDouble(val);
			state = true;
		}catch(NumberFormatException ne){
		}
		return state;
	}


}
