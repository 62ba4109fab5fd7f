/*
 * Tests one Correlation against the ordered conditions and stops at the first that passes. doCalc
 * resets every condition and both result lists before judging, so results from a previous call are
 * overwritten. passedConditions ends with at most that single passing condition.
 * filteredConditions keeps the ones tried before it, in order.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.msnselect.main.entity;

import java.util.ArrayList;

/**
 * 相関係数をフィルターするにあたっての要件を格納する。
 * フィルター用の条件はArrayListで保持する。
 *
 */
public class Matcher {

  public ArrayList<MatchCondition> conditions = new ArrayList<MatchCondition>();
  
  public Correlation cor = null;
  
  public ArrayList<MatchCondition> passedConditions = new ArrayList<MatchCondition>();
  public ArrayList<MatchCondition> filteredConditions = new ArrayList<MatchCondition>();
  
  public boolean isPassed(){
    if (this.passedConditions.size()>0){
      return true;
    }
    return false;
  }

  /**
   * This is true only when nothing passed and at least one tried condition was marked invalid,
   * i.e. the correlation was null or its coefficient NaN.
   */
  public boolean isInvalid(){
    
    if (!this.isPassed()){
      for(MatchCondition cond : this.filteredConditions){
        if(cond.status==MatchCondition.STATUS_INVALID){
          return true;
        }
      }
    }
          
    return false;
  }
  
  public void doCalc(Correlation cor){
    
    this.cor = cor;
    this.initializeConditions();
    this.passedConditions.clear();
    this.filteredConditions.clear();
    this.doCalcOne();
    
  }
  
  public void initializeConditions(){
    for(MatchCondition m : this.conditions){
      m.initialize();
    }    
  }
  
  private void doCalcOne(){
    for(MatchCondition m : this.conditions){
      judge(this.cor,m);
      if(m.isPassed()){
        this.passedConditions.add(m);
        break;
      } else {
        this.filteredConditions.add(m);
      }
    }
  }
  
  /**
   * The judge depends on initialize having reset the flags, since it only sets them to false.
   */
  private void judge(Correlation cor, MatchCondition m){
    
    // This early return leaves the pass flags true, but valid being false still makes isPassed
    // false.
    if(cor==null){
      m.valid = false;
      m.status = MatchCondition.STATUS_INVALID;
      return;      
    } else if(Double.isNaN(cor.getCoefficient())){
      m.valid = false;
      m.status = MatchCondition.STATUS_INVALID;
      return;
    }
    
    // Bounds are inclusive: with limits 0.8 and 0.05, a coefficient of 0.75 and a p-value of 0.1
    // fail both checks and end with status 3.
    if(cor.getCoefficient()<m.limitCoefficient){
      m.passCoefficient = false;
      m.status = MatchCondition.STATUS_FILTERED_BY_COEFFICIENT;
    }
    
    if(cor.getPvalue()>m.limitPvalue){
      m.passPvalue = false;
      m.status = MatchCondition.STATUS_FILTERED_BY_PVALUE;
    }
    
    if(!m.passCoefficient && !m.passPvalue){
      m.status = MatchCondition.STATUS_FILTERED_BY_COEFFICIENT_AND_PVALUE;
    }
    
    if(m.passCoefficient && m.passPvalue){
      m.status = MatchCondition.STATUS_PASSED;
    }
    
  }
  
  public Matcher(){
    
  }
  
}
