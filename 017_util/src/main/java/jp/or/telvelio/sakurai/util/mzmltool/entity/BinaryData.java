package jp.or.telvelio.sakurai.util.mzmltool.entity;

/**
 * Placeholder for binary data.
 */
public class BinaryData {
    // value types
    static public final int FLOAT32 = 1;
    static public final int FLOAT64 = 2;
    static public final int INT32 = 3;
    static public final int INT64 = 4;

    /**
     * Values for dataType, separate from the value-type codes 1 to 4; -1 in either field means
     * unset.
     */
    static public final int dataMz = 11;
    static public final int dataInt = 12;

    public int bitType = -1; // 32bit or 64bit;
    public int dataType = -1;
    public boolean isCompressed; // zlib;
    public String binaryString = ""; /* base64 encoded string */
    public double[] array = null;
}
