/*
 * Holds one MS2 scan record as plain fields (parent mass, cid, a min/max range, retention time,
 * scan number, parent ion ID) plus a table of ion rows. Build the table by calling setIonNum
 * first, which allocates it, and then setIonData for each cell; setIon replaces the whole array
 * instead. toString renders a tab-separated header line followed by one line per ion row.
 */
package jp.or.telvelio.sakurai.powerget.batch.classes;

public class ClassMs2Data extends ClassMasterData {

    private double parentMS;
    private double cid;
    private double minRange;
    private double maxRange;
    private double rt;
    private int scanNo;
    /**
     * Each row created by setIonNum has four columns, but toString prints only columns 0 and 1.
     */
    private double[][] ion;
    private int ionNum;
    private int parentIonID;

    @Override
    public String toString() {
        String sep = System.getProperty("line.separator");
        String ret = "";
        // The header runs scan number, retention time, parent ion ID, parent mass, cid and the
        // range; the last four values are each passed through LibSakura.roundHU with 3.
        ret += ": " + scanNo + "\t";
        ret += rt + "\t";
        ret += parentIonID + "\t";
        ret += LibSakura.roundHU(parentMS, 3) + "@cid";
        ret += LibSakura.roundHU(cid, 3);
        ret += " [" + LibSakura.roundHU(minRange, 3);
        ret += "-" + LibSakura.roundHU(maxRange, 3);
        ret += "]" + sep;
        // With no table yet, only the header line is returned.
        if (ion != null) {
            for (int i = 0; i < ion.length; i++) {
                ret += ion[i][0] + "\t" + ion[i][1] + sep;
            }
            return ret;
        } else
            return ret;
    }

    @Override
    public double[][] getIon() {
        return ion;
    }

    @Override
    public void setIon(double[][] ion) {
        this.ion = ion;
    }

    public double getCid() {
        return cid;
    }

    public double getMaxRange() {
        return maxRange;
    }

    public double getMinRange() {
        return minRange;
    }

    public double getParentMS() {
        return parentMS;
    }

    @Override
    public double getRt() {
        return rt;
    }

    @Override
    public int getScanNo() {
        return scanNo;
    }

    @Override
    public int getIonNum() {
        // Counts the rows of the current array, so the result follows setIon as well as setIonNum.
        return ion.length;
    }

    @Override
    public double getIonData(int index, int col) {
        return ion[index][col];
    }

    public void setCid(double cid) {
        this.cid = cid;
    }

    public void setMaxRange(double maxRange) {
        this.maxRange = maxRange;
    }

    public void setMinRange(double minRange) {
        this.minRange = minRange;
    }

    public void setParentMS(double parentMS) {
        this.parentMS = parentMS;
    }

    @Override
    public void setRt(double rt) {
        this.rt = rt;
    }

    @Override
    public void setScanNo(int scanNo) {
        this.scanNo = scanNo;
    }

    @Override
    public void setIonNum(int num) {
        this.ionNum = num;
        // Replaces any earlier table and discards its values; a negative num throws
        // NegativeArraySizeException.
        this.ion = new double[num][4];
    }

    @Override
    public void setIonData(int index, int col, double value) {
        // Indexes must fall within the table from setIonNum or setIon, otherwise
        // ArrayIndexOutOfBoundsException is thrown.
        this.ion[index][col] = value;
    }

    public int getParentIonID() {
        return parentIonID;
    }

    public void setParentIonID(int parentIonID) {
        this.parentIonID = parentIonID;
    }

}
