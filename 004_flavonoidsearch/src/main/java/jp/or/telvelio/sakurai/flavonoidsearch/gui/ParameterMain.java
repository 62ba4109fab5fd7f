/*
 * Holds the state that PanelMain and ServiceMain share: input values, tolerances, display flags,
 * the current selection and a mass-to-hit-ion map. The constructor fills the separator list with
 * Tab, Space and Comma and selects Tab, so separatorSelected is non-null from the start.
 */
package jp.or.telvelio.sakurai.flavonoidsearch.gui;

import java.util.ArrayList;
import java.util.HashMap;

import jp.or.telvelio.sakurai.flavonoidsearch.entity.HitIon;
import jp.or.telvelio.sakurai.flavonoidsearch.entity.Separator;
import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.HitResult;
import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.Ion;

/**
 * MainPanelで使うパラメータデータを保持するクラス。
 * PanelMainとServiceMainの間でのデータの受け渡しに使用する。
 */
public class ParameterMain {
	
	public ArrayList<Separator> separators;
	
	public double prcMass = 0;
	/**
	 * Both tolerances default to 0.5 Da until the user's input replaces them.
	 */
	public double marginMassPrc = 0.5;
	
	public ArrayList<Ion> msnData = new ArrayList<Ion>();
	public Separator separatorSelected;
	public double marginMassMsn = 0.5;
	
	public boolean showOnlyTopHit = false;
	public boolean hideZeroHit = false;
	public boolean showOnlyPassedHit = false;
	public boolean showDetails = false;
	public boolean sort = false;
	public boolean showJaccard = true;
	
	public boolean autoLimitFragmentNum = true;
	
	public int prevDividorLocation = 0;
	
	// 選択中のヒット結果
	public HitResult selectedResult = null;
	// 選択中のイオン
	public Ion selectedIon = null;
	
	/**
	 * Not created here, so the map stays null until assigned elsewhere.
	 */
	public HashMap<Double, HitIon> massToHitIon;
	
	public ParameterMain() {
		separators = new ArrayList<Separator>();
		separators.add(new Separator("Tab", "\t"));
		separators.add(new Separator("Space", " "));
		separators.add(new Separator("Comma", ","));
		separatorSelected = separators.get(0);
	}
	
}
