package jp.or.telvelio.sakurai.tools.masschroviewer.entity;

import java.io.Serializable;
import java.util.ArrayList;

import jp.or.telvelio.sakurai.util.mzxmltool.entity.Ion;

/**
 * All fields are public and filled by callers. A new instance has only the declared defaults: id
 * -1, valid true, Gaussian and fitting values 0.
 */
public class Peak implements Serializable{
	
	//**********Parameters**********
	public int id = -1;
	public ArrayList<Ion> orgIons;
	public Ion outerIonLeft;			//the edge ion on lower rt side.
	public Ion outerIonRight;			//the edge ion on higher rt side.
	
	//**********Results**********
	public ArrayList<Ion> realIons;

	public double baseLineFunctionParamSlope;
	public double baseLineFunctionParamIntercept;
	public double intensityArea;
	
	public double averageMass;

	public double savitzkyParamHalfIonNum = 0.0D;
	
	public int splineSplitNum = 0;

	public double peakTopRt;
	public double peakTopIntensity;
	
	public double fwhmLeftRt;			//Half Width Rt. of left side
	public double fwhmLeftIntensity;	//Half Intensity of left side
	public double fwhmRightRt;			//Half Width Rt. of right side
	public double fwhmRightIntensity;	//Half Intensity of right side
	
	public double gaussianMu = 0;
	public double gaussianSigma = 0;
	public double gaussianCorrectionFactor = 0;
	
	public void setDefault(){

	}
	
	/**************** Goodness of Fitting **************/
	public double fittingScorePearsonCc = 0;
	public double fittingScorePearsonPvalue = 0;
	public double fittingScoreCosCc = 0;
	public double fittingScoreCosPvalue = 0;

	public boolean valid = true;

	public Peak() {
		
	}
}
