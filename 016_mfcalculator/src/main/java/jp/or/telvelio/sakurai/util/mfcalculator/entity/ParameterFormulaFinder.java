/*
 * Holds the settings and results of a molecular-formula search as public fields with no behavior:
 * a mass window, a charge mode, per-atom lists and a list of result strings.
 */
package jp.or.telvelio.sakurai.util.mfcalculator.entity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分子式探索のパラメータと結果を保持するクラス
 */
public class ParameterFormulaFinder {

	public double limitMassLower;
	public double limitMassUpper;
	public ArrayList<String> results = new ArrayList<String>();
	public int chargeMode;

	/**
	 * Unlike the lists, elements starts null until assigned.
	 */
	public HashMap<String, Integer> elements;
	public ArrayList<String> atomLabels = new ArrayList<String>();
	public ArrayList<Double> atomMasses = new ArrayList<Double>();
	public ArrayList<Integer> atomMaxNums = new ArrayList<Integer>();
	public ArrayList<Integer> atomMinNums = new ArrayList<Integer>();
	public ArrayList<Integer> atomCounts = new ArrayList<Integer>();
	public double currentMass =0d;

}
