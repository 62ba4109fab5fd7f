package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.filter;

/**
 * Parameters of filtering
 */
public class ParamFilter {

	/**
	 * Is search tag AND ?
	 */
	public boolean isAndSearch = true;
	
	/**
	 * Use neighbor ion ppm difference?
	 */
	public boolean isNbPpm = false;
	
	/**
	 * Neighbor ion ppm difference minimum
	 */
 	public double nbPpmMin = 0;
	
	/**
	 * Neighbor ion ppm difference maximum
	 */
	public double nbPpmMax = 5;
	
	/**
	 * Use valid ratio?
	 */
	public boolean isValidRatio = false;
	
	/**
	 * Valid ratio minimum
	 */
 	public double validRatioMin = 0;
	
	/**
	 * Valid ratio maximum
	 */
	public double validRatioMax = 1;

	/**
	 * Use member number?
	 */
	public boolean isMemberNum = false;

	/**
	 * Member number minimum
	 */
 	public int memberNumMin = 1;
	
 	/**
 	 * Member number maximum
 	 */
	public int memberNumMax = 5;
	
	/**
	 * Use component member number?
	 */
	public boolean isComponentMemberNum = false;
	
	/**
	 * Component member number minimum
	 */
 	public int componentMemberNumMin = 1;

	/**
	 * Component member number maximum
	 */
 	public int componentMemberNumMax = 10;
 	
	/**
	 * Use MS2 flag?
	 */
	public boolean isMs2 = false;
	
	/**
	 * Has MS2? true or false
	 */
	public boolean hasMs2 = false;

	/**
	 * Use peak intensity?
	 */
	public boolean isPeakIntensity = false;
	
	/**
	 * Peak intensity minimum
	 */
	public double peakIntensityMin = 0;
	
	/**
	 * Peak intensity maximum
	 */
	public double peakIntensityMax = 1000;
	
	/**
	 * Use contained ion number?
	 */
	public boolean isIonNum = false;
	
	/**
	 * Contained ion number minimum
	 */
	public int ionNumMin = 5;
	
	/**
	 * Contained ion number maximum
	 */
	public int ionNumMax = 100;
	
	/**
	 * Use PCC
	 */
	public boolean isPcc = false;
	
	/**
	 * PCC minimum
	 */
	public double pccMin = 0.5;
	
	/**
	 * PCC maximum
	 */
	public double pccMax = 1;
	
	/**
	 * Use PCC evaluation
	 */
	public boolean isPccEval = false;
	
	/**
	 * PCC evaluation minimum
	 */
	public double pccEvalMin = 0;
	
	/**
	 * PCC evaluation maximum
	 */
	public double pccEvalMax = 0.001;
	
	/**
	 * Use CCC
	 */
	public boolean isCcc = false;
	
	/**
	 * CCC minimum
	 */
	public double cccMin = 0.5;
	
	/**
	 * CCC maximum
	 */
	public double cccMax = 1;
	
	/**
	 * Use CCC evaluation
	 */
	public boolean isCccEval = false;
	
	/**
	 * CCC evaluation minimum
	 */
	public double cccEvalMin = 0;
	
	/**
	 * CCC evaluation maximum
	 */
	public double cccEvalMax = 0.001;

	/**
	 * Ghost peak mass difference
	 */
	public double ghostPpm = 60;
	
	/**
	 * Ghost peak intensity ratio
	 */
	public double ghostIntensityRatio = 0.1;
	
	/**
	 * Ghost peak PCC
	 */
	public double ghostCor = 0.95;
	
	/**
	 * Ghost peak RT margin
	 */
	public double ghostRtMargin = 6;

	/**
	 * Constant peak ppm
	 */
	public double constantPpm = 3;
	
	/**
	 * Constant peak minimum number
	 */
	public int constantPeakNum = 5;
	
	/**
	 * Constant peak RT margin
	 */
	public double constantRt = 2;
}
