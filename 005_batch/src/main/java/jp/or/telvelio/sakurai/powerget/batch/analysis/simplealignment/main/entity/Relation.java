/*
 * Links two peaks as a candidate alignment pair, keeps their samples alongside, counts best-hit
 * and even-hit votes, and derives intensity and RT differences for tab-separated output. The
 * scanning loops in the pair lookups compare with == or !=, and every print method and calcValues
 * relies on those lookups finding both peaks. calcValues must run before getPrintString() for its
 * last three columns to be meaningful, since those fields start at zero.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.simplealignment.main.entity;

import java.util.HashSet;
import java.util.Iterator;

import jp.or.telvelio.sakurai.powerget.batch.analysis.simplematch.entity.Sample;

public class Relation {
    public static final int Relation_Type_BestHit = 0;
    public static final int Relation_Type_EvenHit = 1;

    /**
     * If the same Peak object is passed twice, this holds one element, and getPairPeak then finds
     * no partner and returns null.
     */
    public HashSet<Peak> peakPair = new HashSet<Peak>();
    /**
     * Two peaks from one sample collapse to a single entry here, so getPairSample returns null for
     * that sample.
     */
    public HashSet<Sample> samplePair = new HashSet<Sample>();

    public int bestHitNum = 0;
    public int evenHitNum = 0;
    public boolean bestHitSelected = false;

    public double intensityRatio = 0d;
    public double rtDif = 0d;
    public double rtAve = 0d;
    public int score = 0;

    public double rtDifPreviousRelation = 0d;

    /**
     * firstSample must be in samplePair; otherwise getPeak returns null and reading firstPeak.id
     * throws a NullPointerException.
     */
    public String getPrintString(Sample firstSample){
        String ret = "";

        Peak firstPeak = getPeak(firstSample);
        Peak secondPeak = getPairPeak(firstPeak);

        ret += firstPeak.id;
        ret += "\t" + secondPeak.id;
        ret += "\t" + bestHitNum;
        ret += "\t" + evenHitNum;
        ret += "\t" + bestHitSelected;

        return ret;
    }

    public String getPrintString(){
        String ret = "";

        // Taking element 0 follows HashSet iteration order, not constructor argument order, so the
        // caller does not control which peak fills the first columns.
        Peak firstPeak = peakPair.toArray(new Peak[0])[0];
        Peak secondPeak = getPairPeak(firstPeak);

        ret += firstPeak.sample.name + "\t" + firstPeak.id;
        ret += "\t" + secondPeak.sample.name + "\t" + secondPeak.id;
        ret += "\t" + bestHitNum;
        ret += "\t" + evenHitNum;
        ret += "\t" + bestHitSelected;
        ret += "\t" + round(firstPeak.info.rt,3);
        ret += "\t" + round(secondPeak.info.rt,3);
        ret += "\t" + round(firstPeak.info.intensity,1);
        ret += "\t" + round(secondPeak.info.intensity,1);
        ret += "\t" + round(firstPeak.info.mass,5);
        ret += "\t" + round(secondPeak.info.mass,5);
        ret += "\t" + round(intensityRatio,3);
        ret += "\t" + round(rtDif,3);
        ret += "\t" + round(rtAve,3);

        return ret;
    }

    public void calcValues(){
        // Needs a filled peakPair: on a relation built with the no-argument constructor the array
        // is empty and indexing it throws.
        Peak firstPeak = peakPair.toArray(new Peak[0])[0];
        Peak secondPeak = getPairPeak(firstPeak);
        calcValues(firstPeak, secondPeak);
    }

    private void calcValues(Peak firstPeak, Peak secondPeak){
        // Absolute log ratio, so peak order does not matter: intensities 100 and 1000 give |ln 10|
        // ≈ 2.303 either way; a zero intensity yields infinity or NaN.
        this.intensityRatio = Math.abs(Math.log(secondPeak.info.intensity / firstPeak.info.intensity));
        // The gap is scaled by 60, e.g. rt 5.0 and 5.1 give rtDif of about 6.0 and rtAve 5.05.
        this.rtDif = Math.abs(secondPeak.info.rt - firstPeak.info.rt) * 60d;
        this.rtAve = (secondPeak.info.rt + firstPeak.info.rt) / 2d;
    }

    public String getPrintStringDetail(Sample firstSample){
        String ret = "";

        Peak firstPeak = getPeak(firstSample);
        Peak secondPeak = getPairPeak(firstPeak);

        ret += firstPeak.id;
        ret += "\t" + round(firstPeak.info.rt,3);
        ret += "\t" + secondPeak.id;
        ret += "\t" + round(secondPeak.info.rt,3);
        ret += "\t" + bestHitNum;
        ret += "\t" + evenHitNum;
        ret += "\t" + bestHitSelected;
        ret += "\t" + round(firstPeak.info.intensity,1);
        ret += "\t" + round(secondPeak.info.intensity,1);

        return ret;
    }

    /**
     * The factor is 10^(dec-1), so dec=3 keeps two decimals: round(1.2345, 3) uses factor 100,
     * 123.45 + 0.5 truncates to 123, giving 1.23.
     */
    public static double round(double value, int dec){
        double ret = 0d;
        double factor = Math.pow(10, dec - 1);

        // The int cast truncates toward zero and clamps values outside the int range.
        ret = (int)((value * factor) + 0.5);
        ret /= factor;

        return ret;
    }

    /**
     * Emits the same nine columns in the same order as getPrintStringDetail, labelled with the
     * sample names.
     */
    public String getPrintStringHeader(Sample firstSample){
        String ret = "";

        Peak firstPeak = getPeak(firstSample);
        Peak secondPeak = getPairPeak(firstPeak);

        ret += firstPeak.sample.name;
        ret += "\tRT:" + firstPeak.sample.name;
        ret += "\t" + secondPeak.sample.name;
        ret += "\tRT:" + secondPeak.sample.name;
        ret += "\tBestHit Num";
        ret += "\tEvenHit Num";
        ret += "\tBestHit Selected";
        ret += "\tInt:" + firstPeak.sample.name;
        ret += "\tInt:" + secondPeak.sample.name;

        return ret;
    }

    public Sample getPairSample(Sample sample){
        Sample ret = null;

        if(samplePair.contains(sample)){
            Iterator<Sample> ite = samplePair.iterator();
            Sample s;
            while(ite.hasNext()){
                s = ite.next();
                if(s != sample){
                    ret = s;
                    break;
                }
            }
        }

        return ret;
    }

    public Peak getPairPeak(Peak peak){
        Peak ret = null;

        if(peakPair.contains(peak)){
            Iterator<Peak> ite = peakPair.iterator();
            Peak p;
            while(ite.hasNext()){
                p = ite.next();
                if(p != peak){
                    ret = p;
                    break;
                }
            }
        }

        return ret;
    }

    /**
     * Returns the first peak whose sample is the same object as sample; when both peaks share that
     * sample, set iteration order decides which one comes back.
     */
    public Peak getPeak(Sample sample){
        Peak ret = null;

        if(samplePair.contains(sample)){
            Iterator<Peak> ite = peakPair.iterator();
            Peak p;
            while(ite.hasNext()){
                p = ite.next();
                if(p.sample == sample){
                    ret = p;
                    break;
                }
            }
        }

        return ret;
    }

    public int getSumHitNum(){
        return bestHitNum + evenHitNum;
    }

    public boolean containsSamples(Sample sampleA, Sample sampleB){
        if(samplePair.contains(sampleA) && samplePair.contains(sampleB))
            return true;

        return false;
    }

    /**
     * A relationType other than the two constants adds no hit, leaving both counts at zero.
     */
    public Relation(Peak peakA, Peak peakB, int relationType){
        peakPair.add(peakA);
        peakPair.add(peakB);

        samplePair.add(peakA.sample);
        samplePair.add(peakB.sample);

        if(relationType == Relation_Type_BestHit)
            bestHitNum++;
        else if(relationType == Relation_Type_EvenHit)
            evenHitNum++;
    }

    /**
     * Leaves both sets empty; peakPair and samplePair must be filled before calcValues or any
     * print method.
     */
    public Relation(){}

    public boolean contains(Peak peakA, Peak peakB){
        if(peakPair.contains(peakA) && peakPair.contains(peakB))
            return true;

        return false;
    }
}
