/*
 * Holds one spectrum's identifying attributes and its m/z and intensity arrays as two BinaryData
 * values.
 */
package jp.or.telvelio.sakurai.util.mzmltool.entity;

/**
 * Placeholder for Spectrum.
 *
 */
public class Spectrum {
    public String spotId;
    public int index;
    public String id;
    public int defaultArrayLength;
    public String dataProcessingRef;
    public String sourceFileRef;

    public BinaryData dataMz;
    public BinaryData dataInt;
}
