/*
 * Holds the mutable state shared between the panel and the service as public fields: three formula
 * results, the H count and adduct choice, the chosen input type and text, proxy settings and base
 * addresses for InChIKey lookups. Both static helpers build fixed tables on each call, so callers
 * get a fresh list or map every time.
 */
package com.vellanex.tool.chemcalc.main;

import com.vellanex.tool.chemcalc.chempanel.ParamChemPanel;
import com.vellanex.tool.chemcalc.entity.FormulaData;
import com.vellanex.tool.chemcalc.entity.InputType;

import java.util.ArrayList;
import java.util.HashMap;

import jp.or.telvelio.sakurai.util.mfcalculator.entity.Adduct;

public class ParamMainChemCalc {
	public ParamChemPanel paramCPanel = null;
	public FormulaData formulaFull = null;
	public FormulaData formulaSelected = null;
	public FormulaData formulaRest = null;
	
	public double massFull = 0.0d;		//all の分子量
	public double massSelected = 0.0d;	//Selected の分子量
	public double massRest = 0.0d;		//Rest の分子量
	
	public int numH = 0;			//水素の数（付加・減少）
	public ArrayList<Adduct> adducts;	//アダクトのリスト
	public Adduct adductSelected = null;//選択されたアダクト
	public InputType inputTypeSelected = null;	//選択された入力形式
	public String inputText = "";		//入力された分子構造
	
	public boolean useProxy = false;	//Proxyを利用するか
	public String proxyServer = "";		//ProxyServer : Default なし
	public int proxyPort = 0;			//Proxy Port

	public String pubchemInchiKeyUrl = "https://pubchem.ncbi.nlm.nih.gov/rest/pug/compound/inchikey/";	//InChIKey -> InChI (PubChem)
	public String bestInchiUrl = "https://webs.example/mfsearcher/api/bestinchi/";	//InChIKey head -> best InChI
	
	/**
	 * 選択したAdductをセット
	 * @param index
	 */
	public void setAdductSelected(int index) {
		// A null adducts list leaves adductSelected as it was; otherwise index must be a valid
		// position in adducts.
		if (this.adducts != null) {
			this.adductSelected = this.adducts.get(index);
		}
	}
	/**
	 * 対応する inputtype の一覧を返す
	 * @return
	 */
	public static ArrayList<InputType> getInputType() {
		// The ids 0 to 3 equal the list positions, which lets the panel map a combo index straight
		// to an entry.
		ArrayList<InputType> ret = new ArrayList<InputType>();
		ret.add(new InputType(0, "SMILES", "SMILES formatted text"));
		ret.add(new InputType(1, "InChI", "InChI formatted text"));
		ret.add(new InputType(2, "InChIKey", "InChI Key"));
		ret.add(new InputType(3, "InChIKey 1st", "The first 14 letters of InChIKey"));
		return ret;
	}
	/**
	 * Moleculeで使用する元素ごとの結合数を登録
	 * @return
	 */
	public static HashMap<String, Integer> getAtomBonds() {
		// Maps an element symbol to a bond count, e.g. C to 4 and P to 5; symbols not listed have
		// no entry, so get returns null for them.
		HashMap<String, Integer> ret = new HashMap<String, Integer>();
		ret.put("C", 4);
		ret.put("H", 1);
		ret.put("O", 2);
		ret.put("N", 3);
		ret.put("P", 5);
		ret.put("S", 2);
		return ret;
	}
}
