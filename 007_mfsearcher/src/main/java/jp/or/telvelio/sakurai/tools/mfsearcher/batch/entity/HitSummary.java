/*
 * Gathers the database search results for one query and turns them into counts and text for
 * tab-separated reports. A caller fills results, then setSummary counts results whose compound IDs
 * carry charge, fragment or radical marks and builds the annotation and ID strings; setRecord
 * files each parsed ID record under its database label for per-database hit counts. setSummary
 * must run before getPrintStringSummary, which reads annotations, and before
 * getPrintStringHitNumByDb, which reads dbToIds. The print methods come in pairs, a static or
 * list-driven header plus a matching row.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher.batch.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import jp.or.telvelio.sakurai.tools.mfsearcher.entity.ClassDBSearchResult;
import jp.or.telvelio.sakurai.tools.mfsearcher.entity.N2DRecord;
import jp.or.telvelio.sakurai.tools.mfsearcher.main.ServiceMFSearcher;

import org.apache.oro.text.perl.Perl5Util;

public class HitSummary
{
	public String id = "";
	public String topFormula = "";
	public String[] annotations = null;
	public String annotationFull = "";
	public String annotationTrim = "";
	public String compoundIds = "";
	public int numModified = 0;
	public int numCharged = 0;
	public int numFragmented = 0;
	public int numRadical = 0;
	
	public double hitTolerance = 0.0d;
	
	public ArrayList<ClassDBSearchResult> results = new ArrayList<ClassDBSearchResult>();
	public HashSet<String> formulae = new HashSet<String>();
	/**
	 * Results whose formula equals that of the first result; filled by setAnnotations.
	 */
	public HashSet<ClassDBSearchResult> topResults = new HashSet<ClassDBSearchResult>();
	
	public ArrayList<N2DRecord> compIds = new ArrayList<N2DRecord>();
	/**
	 * Maps a database label to every ID record found for it; the same records also go into compIds
	 * in arrival order.
	 */
	public HashMap<String, ArrayList<N2DRecord>> dbToIds = new HashMap<String, ArrayList<N2DRecord>>();
	
	
	public void setRecord(N2DRecord record)
	{
		// A label seen for the first time gets a new list; later records join the existing one,
		// and duplicate records are kept.
		ArrayList<N2DRecord> tmp = new ArrayList<N2DRecord>();
		if (dbToIds.containsKey(record.dblabel))
		{
			tmp = dbToIds.get(record.dblabel);
		}
		
		tmp.add(record);
		dbToIds.put(record.dblabel, tmp);
		
		compIds.add(record);
	}
	
	/** 各検索結果の化合物IDから、修飾・電荷・フラグメント・ラジカルを含む結果の数を数える。 */
	public void setCompoundIDs()
	{
		Perl5Util util = new Perl5Util();
		
		// A result counts at most once per category even when several of its IDs carry the same
		// mark, and any charge, fragment or radical mark also counts it as modified. Counters and
		// record lists are never reset, so a second call adds to them again.
		for ( ClassDBSearchResult res : results )
		{
			String[] ids = res.getCompoundID().split(",");
			boolean modified = false;
			boolean charged = false;
			boolean fragmented = false;
			boolean radical = false;
			
			for ( String id : ids )
			{
				N2DRecord record = ServiceMFSearcher.getUC2Record(util, id);
				setRecord(record);
				
				if (!record.charge.equals("")) { charged = true; modified = true; }
				if (record.isFragment) { fragmented = true; modified = true; }
				if (record.isRadical) { radical = true; modified = true; }
			}
			if (charged) { numCharged++; }
			if (fragmented) { numFragmented++; }
			if (radical) { numRadical++; }
			if (modified) { numModified++; }
		}
	}
	public void setSummary()
	{
		// Counting comes first; annotations remains null until setAnnotations runs, and the
		// summary row reads it.
		setCompoundIDs();
		setAnnotations();
	}
	public void setAnnotations()
	{
		topFormula = "";
		// The first result fixes topFormula; formulas A, B, A give topFormula A, two top results
		// and two distinct formulae.
		for (ClassDBSearchResult res : results)
		{
			formulae.add(res.getMF());
			if (topFormula.equals("")) { topFormula = res.getMF(); }
			if (topFormula.equals(res.getMF())) { topResults.add(res); }
		}
		
		annotationFull = "";
		for (ClassDBSearchResult res : results)
		{
			if (!annotationFull.equals(""))
			{
				annotationFull += ";";
			}
			
			// 集計出力ログの1項目に含められるよう、TAB は空白に置換しておく。
			String name = res.getCompoundName();
			if (name.contains("\t"))
			{
				name = name.replaceAll("\t", " ");
			}
			
			annotationFull += name;
		}
		
		// With no results annotationFull is "" and the split yields one empty entry, so the
		// summary adds no name-count prefix; a name containing ";" splits into extra entries.
		annotations = annotationFull.split(";");
		annotationTrim = annotationFull;
		// Keeps the first 200 characters plus "...", so the trimmed text is at most 203 characters
		// long.
		if (200 < annotationFull.length()) { annotationTrim = annotationFull.substring(0, 200) + "..."; }
		
		compoundIds = "";
		for (ClassDBSearchResult res : results)
		{
			// Joins each result's own comma-separated ID list with ";", so the two separators keep
			// result and ID boundaries apart.
			if (!compoundIds.equals("")) { compoundIds += ";"; }
			compoundIds += res.getCompoundID();
		}
	}
	
	/**
	 * Returns two comment lines: titles for the ">" query line, then the result column titles,
	 * matching getPrintStringAll(String).
	 */
	public static String getPrintStringAll()
	{
		String ret = "";
		String sep = System.getProperty("line.separator");
		
		ret += "# >ID";
		ret += "\t#Results";
		ret += "\t#Modified";
		ret += "\t#Charged";
		ret += "\t#Fragmented";
		ret += "\t#Radical";
		ret += "\tHitTolerance";
		ret += sep;
		ret += "# " + ClassDBSearchResult.getPrintStringHeader();
		return ret;
	}
	/**
	 * Writes the query line from the given id rather than the id field, then one line per result
	 * using its toString.
	 */
	public String getPrintStringAll(String id)
	{
		String ret = "";
		String sep = System.getProperty("line.separator");
		
		ret += ">"+id;
		ret += "\t"+results.size();
		ret += "\t"+numModified;
		ret += "\t"+numCharged;
		ret += "\t"+numFragmented;
		ret += "\t"+numRadical;
		ret += "\t"+hitTolerance;
		for (ClassDBSearchResult r : results)
		{
			ret += sep;
			ret += r.toString();
		}
		return ret;
	}
	
	/**
	 * Shorter variant without the modification counts, matching getPrintStringAllExMass.
	 */
	public static String getPrintStringAllExMassHeader()
	{
		String ret = "";
		String sep = System.getProperty("line.separator");
		
		ret += "# >ID";
		ret += "\t#Results";
		ret += "\tHitTolerance";
		ret += sep;
		ret += "# " + ClassDBSearchResult.getPrintStringHeader();
		return ret;
	}
	public String getPrintStringAllExMass(String id)
	{
		String ret = "";
		String sep = System.getProperty("line.separator");
		
		ret += ">"+id;
		ret += "\t"+results.size();
		ret += "\t"+hitTolerance;
		for (ClassDBSearchResult r : results)
		{
			ret += sep;
			ret += r.toString();
		}
		return ret;
	}
	
	
	/**
	 * Uses only the given labels, joined by tabs, so the column order is whatever order the caller
	 * passes.
	 */
	public String getPrintStringHitNumByDbHeader(ArrayList<String> labels)
	{
		String ret = "";
		for (String label : labels)
		{
			if (!ret.equals("")) { ret += "\t"; }
			ret += label;
		}
		return ret;
	}
	public String getPrintStringHitNumByDb(ArrayList<String> labels)
	{
		String ret = "";
		for (String label : labels)
		{
			int count = 0;
			// Labels never seen give 0, so every label in the list gets a column that lines up
			// with the header.
			if (dbToIds.containsKey(label))
			{
				count = dbToIds.get(label).size();
			}
			
			if (!ret.equals("")) { ret += "\t"; }
			ret += count;
		}
		return ret;
	}
	
	
	public static String getPrintStringSummaryHeaderHeader()
	{
		String out2Head = "";
		out2Head += "#Results";
		out2Head += "\t#Formula";
		out2Head += "\t#TopResults";
		out2Head += "\tTopFormula";
		out2Head += "\t#ResWithModified";
		out2Head += "\t#ResWithCharged";
		out2Head += "\t#ResWithFragmented";
		out2Head += "\t#ResWithRadical";
		out2Head += "\tAnnotation";
		out2Head += "\tCompID";
		return out2Head;
	}
	public String getPrintStringSummary()
	{
		String outStr = "";
		outStr += results.size();
		outStr += "\t"+formulae.size();
		outStr += "\t"+topResults.size();
		outStr += "\t"+topFormula;
		
		outStr += "\t"+numModified;
		outStr += "\t"+numCharged;
		outStr += "\t"+numFragmented;
		outStr += "\t"+numRadical;
		
		String head = "";
		// A name-count prefix is added only when there is more than one name, e.g. "(3 names) ".
		if (1 < annotations.length) { head = "("+annotations.length+" names) "; }
		outStr += "\t"+head+annotationTrim;
		outStr += "\t"+compoundIds;
		
		return outStr;
	}
	/** 化合物IDの修飾表記（[...]）から、修飾・電荷・フラグメント・ラジカルを含む結果の数を数える。 */
	public void setModifications()
	{
		// Alternative counting that reads only the ID text: each comma-separated pair is split on
		// ":" and counts as modified when its second field starts with "[". Charged needs a digit
		// or "-" inside the brackets, fragmented an "f", radical an "r"; each break limits a
		// result to one count per category, so "X:[2+f]" counts modified, charged and fragmented.
		// setSummary does not call this, and it adds to the same counters as setCompoundIDs.
		Perl5Util util = new Perl5Util();
		for (ClassDBSearchResult res : results)
		{
			String[] pairs = res.getCompoundID().split(",");
			
			for ( String pair : pairs )
			{
				String[] el = pair.split(":");
				if (1 < el.length && el[1].startsWith("["))
				{
					numModified++;
					break;
				}
			}

			for ( String pair : pairs )
			{
				String[] el = pair.split(":");
				if (1 < el.length && el[1].startsWith("[") && util.match("/^\\[.*[\\d-].*\\]/", el[1]))
				{
					numCharged++;
					break;
				}
			}
			
			for ( String pair : pairs )
			{
				String[] el = pair.split(":");
				if(1 < el.length && el[1].startsWith("[") && util.match("/^\\[.*f.*\\]/", el[1]))
				{
					numFragmented++;
					break;
				}
			}
			
			for ( String pair : pairs )
			{
				String[] el = pair.split(":");
				if (1 < el.length && el[1].startsWith("[") && util.match("/^\\[.*r.*\\]/", el[1]))
				{
					numRadical++;
					break;
				}
			}
		}
	}
}
