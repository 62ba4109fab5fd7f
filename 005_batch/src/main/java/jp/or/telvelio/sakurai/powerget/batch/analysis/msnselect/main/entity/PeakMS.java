/*
 * Describes one peak by id, retention time, mass and intensity, and collects the spectra traced
 * back from it. It also records the chosen base MS2, the related spectra found from it, and a
 * status code saying how the selection ended. The status constants run from 0 to 9 plus 99 for
 * success, and selectionStatusBaseMs2 holds one of them.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.msnselect.main.entity;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * 1個のペプチド由来のピークから溯ってきたMSnの間の関係を再構築するためのクラス。
 *
 */
public class PeakMS {

  public String id = "";
  
  public double rt;
  public double mass;
  public double intensity;

  public ArrayList<MsnMS> spectra = new ArrayList<MsnMS>();
  
  /**
   * 最終的に選択されてきたMS2スペクトル。除外ルールにひっかかったものはnullとなる。
   */
  public MsnMS baseMs2 = null;

  public ArrayList<MsnMS> baseAccurateMs2s = new ArrayList<MsnMS>();
  
  /**
   * baseMs2から溯って見つけ出されたms3のリスト。
   */
  public ArrayList<MsnMS> baseMs3s = new ArrayList<MsnMS>();
  
  /**
   * TreeMap keeps the integer keys sorted, so iteration visits the lists in ascending key order.
   */
  public TreeMap<Integer,ArrayList<MsnMS>> baseMsns = new TreeMap<Integer,ArrayList<MsnMS>>();
  
  /**
   * 関係構築に使う情報を持つMSnが1個も無いので処理できない。
   * なお、未測定、未分析の場合は0になる。
   */
  public static final int STATUS_SELECTION_MSN_UNDEFINED = 0;
  /**
   * 関係構築のためのMsnを選択しようとしたが、一番ベースとなるMSnが見つからなかった。
   */
  public static final int STATUS_SELECTION_MSN_BASEMSN_IS_NULL = 1;
  /**
   * 構築に利用可能なMSnは一つだけである。比較すべきMSnがない。
   */
  public static final int STATUS_SELECTION_MSN_BASEMSN_IS_UNIQUE = 2;
  /**
   * 比較すべきMSnがない。
   */
  public static final int STATUS_SELECTION_MSN_NO_OTHER_VALID_MSNS = 3;
  /**
   * 比較すべきMSnはあったが、部分グラフを形成するものがなかった
   */
  public static final int STATUS_SELECTION_MSN_NO_SUBGRAPHS = 4;
  /**
   * 大き目の部分グラフはあったが、ノードはベースのみで枝無し
   */
  public static final int STATUS_SELECTION_MSN_LARGEST_SUBGRAPHS_SIZE_1 = 5;
  /**
   * ベースMSnと一番大きい部分グラフとが同一だった。
   */
  public static final int STATUS_SELECTION_MSN_WITH_SIMILAR_MSN_IN_LARGEST_SUBGRAPH = 6;
  /**
   * ベースMSnと一番大きい部分グラフとが同一でなかった。
   */
  public static final int STATUS_SELECTION_MSN_NO_SIMILAR_MSN_IN_LARGEST_SUBGRAPH = 7;
  /**
   * 大き目のサブグラフがあったが、ベースMS2よりもMS3の強度が著しく弱い
   */
  public static final int STATUS_SELECTION_MSN_WEAK_INTENSITY_LARGEST_SUBGRAPH = 8;

  /**
   * 関係構築に使う情報を持つMSnが1個しか無いので、判定手法ではなく
   * 「ベースとなるMsnのみ有意」と判定する。
   */
  public static final int STATUS_SELECTION_MSN_ONLY_ONE_CORRELATION = 9;

  /**
   * 以上の無効選択状態のいずれにもあたらない。
   */
  public static final int STATUS_SELECTION_MSN_OK = 99;

  /**
   * Starting at 0 means a peak that was never processed has the same status as one with no usable
   * MSn.
   */
  public int selectionStatusBaseMs2 = STATUS_SELECTION_MSN_UNDEFINED;
  
}
