/*
 * Stores a correlation coefficient, a p-value, the input arrays and a type code, and acts as a
 * graph edge. getCoefficient and getPvalue adjust the stored numbers according to inputA's length
 * and the type. With a single variable, Pearson reports a coefficient of 1.0 and a p-value of 0.
 * With two variables, the p-value is 0 unless the coefficient is NaN. With more variables, the
 * stored p-value is returned unless the coefficient is NaN.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.msnselect.main.entity;

import jp.or.telvelio.sakurai.util.graph.AEdge;

/**
 * 2つのグループの相関係数と、その無相関確率を格納するクラス。
 * ただし、グループが片方一つだけの場合もあるので、その場合は得られた数値が相関係数だと考えて
 * 処理を行う。
 *
 */
public class Correlation extends AEdge {

  /**
   * TYPE_SPEARMAN has no branch of its own in either adjusted getter, so it always falls through
   * to the stored coefficient or p-value.
   */
  public static final int TYPE_PEARSON = 0;
  public static final int TYPE_COS = 1;
  public static final int TYPE_SPEARMAN = 2;
  
  private double coefficient = 0d;
  private double pvalue = 0d;
  public int type = TYPE_PEARSON;
   
//  TODO ピアソンの相関係数で使う配列はコンストラクタで受け取るようにするのが良いのでは?
//  入れ忘れの障害とかなくなるし。
  public double[] inputA;
  public double[] inputB;
  
  public Correlation(){
    
  }
  
  /**
   * このCorrelationオブジェクトが保持するinput配列の数を返す。
   * 代表してinputAを見るだけ。
   * inputAがnullだったら0を返す。
   * @return
   */
  public int getVariableNumber(){
    int ret = 0;
    if(this.inputA!=null){
      ret = inputA.length;
    }
    return ret;
  }
  
  @Override
  public boolean hk_goodEdgeForFindSubgraph(Object param){
    
    // The threshold comes from param's string form, so a non-numeric param throws
    // NumberFormatException; a value equal to it passes, e.g. threshold "0.7" with value 0.7 gives
    // true and 0.69 gives false.
    double thvalue = Double.parseDouble(param.toString());
    
    if(Double.isNaN(this.value)){
      return false;
    }

    if(this.value < thvalue){
      return false;
    }
    
    return true;
    
  }

  
  public int getStatus(){
    
    int ret = 0;
        
    if(this.getVariableNumber()==1){
      if(Double.isNaN(this.coefficient)){
      }
    }
    
    return ret;    
  }
  
  public double getCoefficientRaw(){
    return this.coefficient;
  }

  public double getPvalueRaw(){
    return this.pvalue;
  }
 
  /**
   * Example: inputA of length 1 with type Pearson and a stored NaN returns 1.0, whereas with type
   * COS the NaN is returned unchanged.
   */
  public double getCoefficient(){
    
    if (this.getVariableNumber()==1){
      if(this.type == TYPE_PEARSON){
        return 1.0d;
      } else if (this.type == TYPE_COS){
        return this.coefficient;
      }
    } else {
      if(this.type == TYPE_PEARSON){
        return this.coefficient;
      } else if(this.type ==TYPE_COS){
        //コサインの係数どうやって出すか。コサインの計算時点で、vector-vector-distanceの
        //アルゴリズムの返り値をそのまま返しているだけだったら可。
        return this.coefficient;
      }
    }
    
    return this.coefficient;
    
  }

  public void setCoefficient(double coefficient) {
    this.coefficient = coefficient;
  }

  /**
   * Example: inputA of length 3, Pearson, stored coefficient 0.8 and p-value 0.04 returns 0.04,
   * and the same with a NaN coefficient returns NaN.
   */
  public double getPvalue(){
    if(this.getVariableNumber()==1){
      if(this.type == TYPE_PEARSON){
        return 0.0d;
      } else if (this.type==TYPE_COS){
        if(!Double.isNaN(this.coefficient)){
          return 0.0d;
        } else {
          return Double.NaN;
        }
      }
    } else if (this.getVariableNumber()==2){
      if(this.type == TYPE_PEARSON){
        if(Double.isNaN(this.coefficient)){
          return Double.NaN;
        } else {
          return 0.0d;
        }
      } else if(this.type ==TYPE_COS){
        if(Double.isNaN(this.coefficient)){
          return Double.NaN;
        } else {
          return 0.0d;
        }
      }
    } else {
      if(this.type == TYPE_PEARSON){
        if(Double.isNaN(this.coefficient)){
          return Double.NaN;
        } else {
          return this.pvalue;
        }
      } else if(this.type ==TYPE_COS){
        if(Double.isNaN(this.coefficient)){
          return Double.NaN;
        } else {
          return this.pvalue;
        }
      }      
    }    
    return this.pvalue;
    
  }
  
  public void setPvalue(double pvalue) {
    this.pvalue = pvalue;
  }



}
