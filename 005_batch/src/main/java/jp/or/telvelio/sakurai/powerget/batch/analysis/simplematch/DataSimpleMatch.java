/*
 * Holds one input file together with four record lists and a two-way mapping between records and
 * integer keys, all empty at construction; this class fills none of them.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.simplematch;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.entity.CheckFileRecord;

public class DataSimpleMatch {
    public File file;

    public ArrayList<CheckFileRecord> recOrg = new ArrayList<CheckFileRecord>();
    public ArrayList<CheckFileRecord> recNoOverlap = new ArrayList<CheckFileRecord>();
    public ArrayList<CheckFileRecord> recAlone = new ArrayList<CheckFileRecord>();
    public ArrayList<CheckFileRecord> recHighest = new ArrayList<CheckFileRecord>();

    public HashMap<CheckFileRecord, Integer> recToIndex = new HashMap<CheckFileRecord, Integer>();
    /**
     * TreeMap keeps keys sorted, so iteration runs in ascending key order.
     */
    public TreeMap<Integer, ArrayList<CheckFileRecord>> indexToRecs = new TreeMap<Integer, ArrayList<CheckFileRecord>>();
}
