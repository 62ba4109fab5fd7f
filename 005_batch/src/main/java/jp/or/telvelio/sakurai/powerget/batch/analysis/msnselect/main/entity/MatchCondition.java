/*
 * Holds one filter rule, a minimum coefficient and a maximum p-value, together with the outcome of
 * applying it, which Matcher writes into the flags and status. Calling initialize resets that
 * outcome so the same object can be judged again.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.msnselect.main.entity;

/**
 * 相関係数に関するフィルター条件を格納する。
 *
 */
public class MatchCondition {

  public static final int STATUS_NOT_EVALUATED = -1;
  public static final int STATUS_INVALID = 0;
  public static final int STATUS_FILTERED_BY_COEFFICIENT = 1;
  public static final int STATUS_FILTERED_BY_PVALUE = 2;
  public static final int STATUS_FILTERED_BY_COEFFICIENT_AND_PVALUE = 3;
  public static final int STATUS_PASSED = 4;
  
  public double limitCoefficient = 0d;
  public double limitPvalue = 0d;
  public int type = Correlation.TYPE_PEARSON;

  /**
   * All three flags start true and evaluation only ever clears them, so a condition passes unless
   * one check explicitly fails it.
   */
  public boolean valid = true;
  public boolean passCoefficient = true;
  public boolean passPvalue = true;
  
  public int status = STATUS_NOT_EVALUATED;
  
  public boolean isPassed(){
    if(this.valid && this.passCoefficient && this.passPvalue){
      return true;
    } else {
      return false;
    }      
  }
  
  public void initialize(){
    
    this.status = STATUS_NOT_EVALUATED;
    
    this.valid = true;
    this.passCoefficient = true;
    this.passPvalue = true;
    
  }
  
  public MatchCondition(double limitCoefficient, double limitPvalue, int type){
    this.limitCoefficient = limitCoefficient;
    this.limitPvalue = limitPvalue;
    this.type = type;
  }

  /**
   * The type is left at its default, TYPE_PEARSON.
   */
  public MatchCondition(double limitCoefficient, double limitPvalue){
    this.limitCoefficient = limitCoefficient;
    this.limitPvalue = limitPvalue;
    
  }

  public MatchCondition(){
    
  }
  
}
