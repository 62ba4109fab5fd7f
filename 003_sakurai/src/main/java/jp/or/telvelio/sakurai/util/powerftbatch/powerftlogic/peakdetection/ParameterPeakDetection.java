package jp.or.telvelio.sakurai.util.powerftbatch.powerftlogic.peakdetection;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Serializable;

/**
 * Parameter class for peak detection.
 */
public class ParameterPeakDetection implements Serializable
{
    //For grouping
    public boolean isNeighbor;
    /**
     * All fields are public and stored by name as key=value. Adding a field needs a matching line
     * in saveParametersToFile, a branch in getParametersFromFile and a default in
     * setParametersDefault.
     */
    public int roundDecimal;

    //Neighboring points, setting to skip pre-processing
    public double neighborMargin;
    public boolean isNeighborPpm;
    public int neighborGap;

    //Neighboring points, setting not to perform pre-processing
    public boolean isEnabledIntensityLimit;
    public double intensityLimit;

    public double mergeMargin;
    public boolean isMergePpm;
    public int mergeGap;

    //For init
    //Type of accumulation
    public boolean isSummation;
    public int numAveCalc;
    
    //Coefficient of Strong Peak Detection
    public double sdFactorStrongPeakDetection;
    
    //Large peak threshold
    public double confIntervalLargePeak;
    
    //Noise peak reduction factor
    public double sdFactorNoisePeakRejection;

    //For slope
    public boolean isSavitzky;
    public int numSmoothing;
    public int sgNL;
    public int sgNR;
    public int sgM;
    
    public int numSmoothingTrial;
    
    //For candidate
    public int numGradient;
    
    //Threshold for acumulation counter for merge candidates
    public int thresholdAccumulator;
    
    //Slope sensitivity; peaks with lower slope sensitivity than this are ommitted
    public double sensitivitySlope;
    
    //Coefficient of slope sensitivity for noise peaks
    public double sdFactorSlopeSensitivity;
    
    //Minimum peak nex to max
    public int minScanNo;
    
    //Smoothing for minimum value search
    public int numSmoothingMin;
    public int sgNLMin;
    public int sgNRMin;
    
    /**
     * Reads key=value lines and sets the field whose name equals the key. Unknown keys and empty
     * lines are ignored. A key absent from the file leaves its field unchanged, so call
     * setParametersDefault first if missing keys should get defaults.
     */
    public void getParametersFromFile(File inFile)
    {
        BufferedReader in = null;
        
        try
        {
            in = new BufferedReader(new FileReader(inFile));
            String s = "";
            String[] line;
            
            while((s = in.readLine()) != null)
            {
                // A non-empty line with no "=" yields a one-element array, and line[1] then
                // throws. That exception is not an IOException and is not caught here. Text after
                // a second "=" is dropped.
                line = s.split("=");

                // Keys are matched exactly, including case.
                if(line[0].equals("isNeighbor"))
                    isNeighbor = new Boolean(line[1]).booleanValue();
                else if(line[0].equals("roundDecimal"))
                    roundDecimal = Integer.parseInt(line[1]);
                
                //Parameters for skipped graph
                else if(line[0].equals("neighborMargin"))
                    neighborMargin = Double.parseDouble(line[1]);
                else if(line[0].equals("isNeighborPpm"))
                    isNeighborPpm = new Boolean(line[1]).booleanValue();
                else if(line[0].equals("neighborGap"))
                    neighborGap = Integer.parseInt(line[1]);
                
                //Parameters for unskipped graph (for intensity limit grouping)
                else if(line[0].equals("isEnabledIntensityLimit"))
                    isEnabledIntensityLimit = new Boolean(line[1]).booleanValue();
                else if(line[0].equals("intensityLimit"))
                    intensityLimit = Double.parseDouble(line[1]);
                
                //Parameters for merging peaks
                else if(line[0].equals("mergeMargin"))
                    mergeMargin = Double.parseDouble(line[1]);
                else if(line[0].equals("isMergePpm"))
                    isMergePpm = new Boolean(line[1]).booleanValue();
                else if(line[0].equals("mergeGap"))
                    mergeGap = Integer.parseInt(line[1]);
                else if(line[0].equals("isSummation"))
                    isSummation = new Boolean(line[1]).booleanValue();
                else if(line[0].equals("numAveCalc"))
                    numAveCalc = Integer.parseInt(line[1]);
                else if(line[0].equals("sdFactorStrongPeakDetection"))
                    sdFactorStrongPeakDetection = Double.parseDouble(line[1]);
                else if(line[0].equals("confIntervalLargePeak"))
                    confIntervalLargePeak = Double.parseDouble(line[1]);
                else if(line[0].equals("sdFactorNoisePeakRejection"))
                    sdFactorNoisePeakRejection = Double.parseDouble(line[1]);
                
                //Slope calculation parameters
                else if(line[0].equals("isSavitzky"))
                    isSavitzky = new Boolean(line[1]).booleanValue();
                else if(line[0].equals("numSmoothing"))
                    numSmoothing = Integer.parseInt(line[1]);
                else if(line[0].equals("sgNL"))
                    sgNL = Integer.parseInt(line[1]);
                else if(line[0].equals("sgNR"))
                    sgNR = Integer.parseInt(line[1]);
                else if(line[0].equals("sgM"))
                    sgM = Integer.parseInt(line[1]);
                
                //Repetition number of smoothing during slope calculation
                else if(line[0].equals("numSmoothingTrial"))
                    numSmoothingTrial = Integer.parseInt(line[1]);
                
                //Calculation point for slope calculation during peak detection
                else if(line[0].equals("numGradient"))
                    numGradient = Integer.parseInt(line[1]);
                
                //For merge candidate accumulator count threshold
                else if(line[0].equals("thresholdAccumulator"))
                    thresholdAccumulator = Integer.parseInt(line[1]);
                
                //Slope sensitivity threshold for peak detection
                else if(line[0].equals("sensitivitySlope"))
                    sensitivitySlope = Double.parseDouble(line[1]);
                
                //Slope sensitivity noise peak reduction factor
                else if(line[0].equals("sdFactorSlopeSensitivity"))
                    sdFactorSlopeSensitivity = Double.parseDouble(line[1]);
                
                //Minimum peak x to max peak x
                else if (line[0].equals("minScanNo"))
                    minScanNo = Integer.parseInt(line[1]);
                
                //Smooth at minimum value
                else if(line[0].equals("numSmoothingMin"))
                    numSmoothingMin = Integer.parseInt(line[1]);
                else if(line[0].equals("sgNLMin"))
                    sgNLMin = Integer.parseInt(line[1]);
                else if(line[0].equals("sgNRMin"))
                    sgNRMin = Integer.parseInt(line[1]);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if(in != null)
                    in.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
    
    
    
    /**
     * Writes every field in the key=value form that getParametersFromFile reads, so a saved file
     * loads back to the same values.
     */
    public void saveParametersToFile(File outFile)
    {
        PrintWriter out = null;

        try
        {
            out = new PrintWriter(new FileWriter(outFile));

            out.println("isNeighbor=" + isNeighbor);
            out.println("roundDecimal=" + roundDecimal);
            
            //Parameters for skipped graph
            out.println("neighborMargin=" + neighborMargin);
            out.println("isNeighborPpm=" + isNeighborPpm);
            out.println("neighborGap=" + neighborGap);

            //Parameters for unskipped graph (for intensity limit grouping)
            out.println("isEnabledIntensityLimit=" + isEnabledIntensityLimit);
            out.println("intensityLimit=" + intensityLimit);
            
            //Parameters for merging peaks
            out.println("mergeMargin=" + mergeMargin);
            out.println("isMergePpm=" + isMergePpm);
            out.println("mergeGap=" + mergeGap);

            out.println("isSummation=" + isSummation);
            out.println("numAveCalc=" + numAveCalc);
            out.println("sdFactorStrongPeakDetection=" + sdFactorStrongPeakDetection);
            out.println("confIntervalLargePeak=" + confIntervalLargePeak);
            out.println("sdFactorNoisePeakRejection=" + sdFactorNoisePeakRejection);
            
            //For calculating slope
            out.println("isSavitzky=" + isSavitzky);
            out.println("numSmoothing=" + numSmoothing);
            out.println("sgNL=" + sgNL);
            out.println("sgNR=" + sgNR);
            out.println("sgM=" + sgM);

            //Repeat number of smoothing for slope calculation
            out.println("numSmoothingTrial=" + numSmoothingTrial);

            //Calculation point for slope calculation during peak detection
            out.println("numGradient=" + numGradient);

            //For merge candidate accumulator count threshold
            out.println("thresholdAccumulator=" + thresholdAccumulator);

            //Slope sensitivity threshold for peak detection
            out.println("sensitivitySlope=" + sensitivitySlope);

            //Slope sensitivity noise peak reduction factor
            out.println("sdFactorSlopeSensitivity=" + sdFactorSlopeSensitivity);

            //Minimum peak x to max peak x
            out.println("minScanNo=" + minScanNo);

            //Smoothing for minimum value search
            out.println("numSmoothingMin=" + numSmoothingMin);
            out.println("sgNLMin=" + sgNLMin);
            out.println("sgNRMin=" + sgNRMin);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(out != null)
                out.close();
        }
    }
    /**
     * Set the default values to the members.
     */
    public void setParametersDefault()
    {
        //Setings for grouping peaks
        this.isNeighbor = true;
        // Defaults used when no settings file is read; getParametersFromFile overrides only the
        // keys present in the file.
        this.roundDecimal = 4;
        
        //Parameters for skipped graph
        this.neighborMargin = 10;
        this.isNeighborPpm = true;
        this.neighborGap = 2;

        //Parameters for unskipped graph (for intensity limit grouping)
        this.isEnabledIntensityLimit = false;
        this.intensityLimit = 10000;
        
        //Parameters for merging peaks
        this.mergeMargin = 5;
        this.isMergePpm = true;
        this.mergeGap = 2;

        this.isSummation = true;
        this.numAveCalc = 20;
        this.sdFactorStrongPeakDetection = 0.5;
        this.confIntervalLargePeak = 95;
        this.sdFactorNoisePeakRejection = 2;
        this.isSavitzky = true; //When false, the moving average method is used.

        //For Savitzky Golay Method (SG)
        this.numSmoothing = 21;
        // Together with sgNR below, this keeps numSmoothing equal to sgNL + sgNR + 1: 10 + 10 + 1
        // = 21.
        this.sgNL = 10;
        this.sgNR = 10;
        this.sgM = 4;
        
        //Repeat number of smoothing for slope calculation
        this.numSmoothingTrial = 1;

        //Calculation point for slope calculation during peak detection
        numGradient = 3;
        
        //Threshold for merge candidate accumulator count
        thresholdAccumulator = 2;
        
        //Slope sensitivity threshold for peak detection
        sensitivitySlope = 10000;
        
        //Slope sensitivity noise peak reduction factor
        sdFactorSlopeSensitivity = 2;
        
        //Minimum peak x to max peak x
        minScanNo = 4;
        
        //Smoothing for minimum value search
        numSmoothingMin = 5;
        sgNLMin = 3;
        sgNRMin = 3;
    }
}
