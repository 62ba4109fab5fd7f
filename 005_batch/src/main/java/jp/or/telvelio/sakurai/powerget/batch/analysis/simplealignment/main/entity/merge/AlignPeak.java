/*
 * Plain record of one aligned peak's values; nothing here derives intensityLog from intensity.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.simplealignment.main.entity.merge;

public class AlignPeak {
    public String name;
    public String id;
    public double intensity;
    public double intensityLog;
    public String adduct;
    public int charge;
    public double rt;
    public double mz;
}
