/*
 * Mutable value holder that links one ion/scan pair (A) with another (B) and tags the link with a
 * group ID. It holds no logic beyond its getters, setters and toString.
 */
package jp.or.telvelio.sakurai.util.powerftbatch.powerftlogic.peakdetection;

/**
 * Class for peak grouping.
 * GroupPair stores two ion numbers and their scan numbers, which correspond to each other
 * and are merged to the same group.
 */
public class GroupPair
{
    private int ionA;
    private int scanA;
    private int ionB;
    private int scanB;
    private int groupID;
    
    /**
     * Leaves all five fields at 0, so the setters must fill them in.
     */
    public GroupPair()
    {
    };

    public GroupPair(int ionA, int scanA, int ionB, int scanB, int groupID)
    {
        this.ionA = ionA;
        this.scanA = scanA;
        this.ionB = ionB;
        this.scanB = scanB;
        this.groupID = groupID;
    }
    
    public int getIonA()
    {
        return ionA;
    }
    
    public int getScanA()
    {
        return scanA;
    }
    
    public int getIonB()
    {
        return ionB;
    }
    
    public int getScanB()
    {
        return scanB;
    }
    
    public int getGroupID()
    {
        return groupID;
    }
    
    public String toString()
    {
        // Writes ionA, scanA, ionB, scanB and groupID tab-separated in that order, e.g.
        // 12\t340\t15\t342\t3; any reader of these lines must use the same column order.
        String ret =
            Integer.toString(ionA) + "\t" +
            Integer.toString(scanA) + "\t" +
            Integer.toString(ionB) + "\t" +
            Integer.toString(scanB) + "\t" +
            Integer.toString(groupID);

        return ret;
    }
    
    public void setIonA(int a)
    {
        this.ionA = a;
    }
    
    public void setScanA(int a)
    {
        this.scanA = a;
    }
    
    public void setIonB(int a)
    {
        this.ionB = a;
    }
    
    public void setScanB(int a)
    {
        this.scanB = a;
    }
    
    public void setGroupID(int a)
    {
        this.groupID = a;
    }
}
