/*
 * Mutable holder tying a peak id and its records to its Sample; without equals or hashCode, sets
 * and maps key it by object identity.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.simplealignment.main.entity;

import jp.or.telvelio.sakurai.powerget.batch.analysis.msnselect.main.entity.PeakMS;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.entity.CheckFileRecord;
import jp.or.telvelio.sakurai.powerget.batch.analysis.simplematch.entity.Sample;

public class Peak {
    public Sample sample;
    public String id;
    public CheckFileRecord info;
    public PeakMS infoMs;
    public boolean with34S1 = false;
    public boolean with13C2 = false;
}
