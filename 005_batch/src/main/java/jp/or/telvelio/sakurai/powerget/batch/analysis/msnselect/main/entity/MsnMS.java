/*
 * A graph node for one spectrum. It carries the level string, retention time, precursor mass,
 * class name, several ion lists, and links to its precursor and product spectra. The level helpers
 * build labels from msLevel, msLevelCount and the precursor link, and getPrintString gives a
 * tab-separated summary.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.msnselect.main.entity;

import java.util.ArrayList;

import jp.or.telvelio.sakurai.util.graph.ANode;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Ion;

/**
 * MSnツリー構築機能で用いるノード。mzXMLから得られるSpectrumレベルの情報を保持する。
 */
public class MsnMS extends ANode {

  public static final int TYPE_IONS_RAW = 0;
  public static final int TYPE_IONS_ROUNDED = 1;
  public static final int TYPE_IONS_AVERAGED = 2;
  public static final int TYPE_IONS_WORKING = 3;
  public static final int TYPE_IONS_ROUNDED_SHARED = 4;

  public String msLevel = "";
  public double rt = 0d;
  public double precursorMass = 0d;

  public String msType = "";
  public String className = "";

  public ArrayList<Ion> ions = new ArrayList<Ion>();
  public ArrayList<Ion> ionsRounded = new ArrayList<Ion>();

  public ArrayList<Ion> ionsWorking = new ArrayList<Ion>();
  
  public ArrayList<Ion> ionsAveraged = new ArrayList<Ion>();  
  
  public int msLevelCount = 0;

  public MsnMS precursorMsn = null;
  public ArrayList<MsnMS> productMsn = new ArrayList<MsnMS>();

  public boolean precursorHit = false;
  
  public boolean isPartial = false;
  
  /**
   * For levels above 2 with a precursor, the precursor mass and the precursor's label are
   * appended, e.g. "MS3_1 [500.25@MS2]".
   */
  public String getMsLevelWithForTogoMdMsnList(){
    int level = this.getMsLevelAsInteger();
    String msLevel = this.getMsLevelWithSubNumber();
    if((level>2)&&(this.precursorMsn!=null)){
      msLevel += " [" + this.precursorMass + "@" + this.precursorMsn.getMsLevelWithSubNumber() + "]";
    }
    return msLevel;
  }
  
  /**
   * The count suffix is added only above level 2 and only when msLevelCount is nonzero, so "MS3"
   * with count 2 gives "MS3_2", while "MS2" stays as it is.
   */
  public String getMsLevelWithSubNumber(){
    int level = this.getMsLevelAsInteger();
    if(level>2){
      if(this.msLevelCount != 0){
        return this.msLevel+"_"+this.msLevelCount;
      } else {
        return this.msLevel;
      }
    } else {
      return this.msLevel;
    }
  }

  /**
   * The number is parsed from the third character onward, so "MS3" gives 3; any failure, such as a
   * short or non-numeric string, is swallowed and gives 0.
   */
  public int getMsLevelAsInteger(){
    int level = 0;
    try {
      level = Integer.parseInt(this.msLevel.substring(2));
    } catch (Exception e) {
    }
    return level;
  }
  
  public String getPrintString(){
    String ret = "";
    ret += this.msLevel;
    ret += ("\t"+this.rt);
    ret += ("\t"+this.precursorMass);
    ret += ("\t"+this.className);
    
    return ret;
  }
  

}
