/*
 * Indexes relations by each peak they involve, so all links of a peak are found without scanning
 * every relation. addRelation always builds a new Relation and files it under both peaks;
 * getRelation and getRelations read that index back.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.simplealignment.main.entity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class Relations {
    public HashMap<Peak, HashSet<Relation>> peakToRelationSet = new HashMap<Peak, HashSet<Relation>>();

    /**
     * Unions the relation sets of all given peaks; a relation shared by two of them appears once.
     */
    public HashSet<Relation> getRelations(Set<Peak> peaks){
        HashSet<Relation> ret = new HashSet<Relation>();

        for(Peak peak : peaks){
            if(peakToRelationSet.containsKey(peak)){
                ret.addAll(peakToRelationSet.get(peak));
            }
        }

        return ret;
    }

    /**
     * Calling this twice for the same pair stores two separate Relation objects, and getRelation
     * later returns whichever its set yields first.
     */
    public Relation addRelation(Peak peakA, Peak peakB, int relationType){
        Relation newRelation = new Relation(peakA, peakB, relationType);

        if(peakToRelationSet.containsKey(peakA)){
            HashSet<Relation> nowSet = peakToRelationSet.get(peakA);
            nowSet.add(newRelation);
            peakToRelationSet.put(peakA, nowSet);
        }
        else{
            HashSet<Relation> nowSet = new HashSet<Relation>();
            nowSet.add(newRelation);
            peakToRelationSet.put(peakA, nowSet);
        }

        if(peakToRelationSet.containsKey(peakB)){
            HashSet<Relation> nowSet = peakToRelationSet.get(peakB);
            nowSet.add(newRelation);
            peakToRelationSet.put(peakB, nowSet);
        }
        else{
            HashSet<Relation> nowSet = new HashSet<Relation>();
            nowSet.add(newRelation);
            peakToRelationSet.put(peakB, nowSet);
        }

        return newRelation;
    }

    /**
     * Searches only peakA's set, which suffices because addRelation files each relation under both
     * of its peaks; returns null when no link exists.
     */
    public Relation getRelation(Peak peakA, Peak peakB){
        if(peakToRelationSet.containsKey(peakA)){
            HashSet<Relation> set = peakToRelationSet.get(peakA);
            Iterator<Relation> ite = set.iterator();
            Relation rel;
            while(ite.hasNext()){
                rel = ite.next();
                if(rel.contains(peakA, peakB)){
                    return rel;
                }
            }
        }

        return null;
    }
}
