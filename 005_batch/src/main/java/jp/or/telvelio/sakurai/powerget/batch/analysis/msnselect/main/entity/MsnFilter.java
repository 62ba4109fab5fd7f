/*
 * Holds scan-selection parameters, namely ion type, MS type, polarity, recording mode, collision
 * and the top-ion count, for one MSn level. getFilter picks the filter for a level from a map, and
 * getCopy produces an independent instance whose fields can be changed.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.msnselect.main.entity;

import java.util.HashMap;

/**
 * MSnツリー構築に応じて、各MSnレベルに対応するフィルターを保持するためのクラス。
 *
 */
public class MsnFilter {
  
  public int msnIonType = 0;
  
  public String msType = "FTMS";
  public String polarity = "+";
  public String massRecordMode = "c";
  public String collision = "cid35.00";

  public int topIonNum = 30;
  
  public MsnFilter(int msnIonType, String msType, String polarity, String massRecordMode, String collision){
    this.setParams(msnIonType, msType, polarity, massRecordMode, collision);
  }

  /**
   * Only msType, polarity and massRecordMode are compared; msnIonType, collision and topIonNum are
   * ignored.
   */
  public boolean isSame(MsnFilter filter){
    if(this.msType.equals(filter.msType) &&
        this.polarity.equals(filter.polarity) &&
        this.massRecordMode.equals(filter.massRecordMode)){
      return true;
    } else {
      return false;
    }
  }
  
  /**
   * topIonNum is not set here, so the parameter constructor keeps it at 30.
   */
  public void setParams(int msnIonType,String msType, String polarity, String massRecordMode, String collision){
    
    this.msnIonType = msnIonType;
    this.msType = msType;
    this.polarity = polarity;
    this.massRecordMode = massRecordMode;
    this.collision = collision;
    
  }
  
  public MsnFilter(){
    
  }
  
  /**
   * Key 0 acts as the fallback: with entries {0: A, 2: B}, level 3 returns A. Null comes back when
   * the map is null or empty, or when neither the level nor 0 is present.
   */
  public static MsnFilter getFilter(int level,HashMap<Integer,MsnFilter> filters){
    MsnFilter filter = null;
    if(filters==null||filters.size()==0){
      return null;
    }
    if(filters.containsKey(level)){
      filter = filters.get(level);
    } else {
      filter = filters.get(0);//default
    }
    return filter;
  }
  
  /**
   * All six fields are copied, so assigning a field on the copy leaves this filter unchanged.
   */
  public MsnFilter getCopy(){
    
    MsnFilter ret = new MsnFilter();

    ret.msnIonType = this.msnIonType;
    
    ret.msType = this.msType;
    ret.polarity = this.polarity;
    ret.massRecordMode = this.massRecordMode;
    ret.collision = this.collision;
    
    ret.topIonNum = this.topIonNum;
    
    return ret;
  }
  
}
