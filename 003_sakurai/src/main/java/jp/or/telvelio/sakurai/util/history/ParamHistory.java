/*
 * Plain holder of one history's state, shared by a History and the service it notifies; the
 * history list is ordered newest first, and maxHistoryNum defaults to five.
 */
package jp.or.telvelio.sakurai.util.history;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JMenu;

/**
 * History管理parameter. ヒストリー機能につきparam保持
 * 各ヒストリー機能の管理parameterを保持
 */
public class ParamHistory {
    public String label = "";					// ラベル名称
    public JMenu targetMenu = null;		        // 対象のメニュー群， オールクリアもされるので注意
    public int maxHistoryNum = 5;			    // 最大ヒストリー登録数
    public File    currentSelectedFile = null;	// 動作完了時の選択中なファイル
    public ArrayList<File> history = new ArrayList<File>();		// ヒストリ保管用ArrayList
}
