/*
 * Reads an annotation settings file into a list of ParamDbAnnotation rule sets, then picks the
 * first matching rule for a DbHit and fills the hit's message and TogoMD text fields from that
 * rule's templates. getAnnotationConditions reads the file twice. The first pass gathers the
 * key=value lines of a ">default" section. The second pass starts each other ">" section from a
 * copy of those defaults and applies the section's own lines on top. The default set always comes
 * first in the returned list, and makeAnnotation skips it. replaceMessage expands $-tokens in a
 * template with text and counts taken from the DbHit.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.entity.DbHit;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.entity.ParamDbAnnotation;
import jp.or.telvelio.sakurai.powerget.batch.classes.HelperLogic;
import jp.or.telvelio.sakurai.powerget.batch.main.LogicMain;

public class LogicDbAnnotation {

	//設定値に基づいて自動アノテーション実行
	
	public static ArrayList<ParamDbAnnotation> getAnnotationConditions(File file) {
		BufferedReader in = null;
		ArrayList<ParamDbAnnotation> ret = new ArrayList<ParamDbAnnotation>();
		try {
			in = new BufferedReader(new FileReader(file));
			String s;
			// True only while reading inside a ">default" section; lines before any header count
			// as non-default.
			boolean isDefault = false;
			ParamDbAnnotation paramDef = new ParamDbAnnotation();
			paramDef.isDefault = true;
			while((s = in.readLine()) != null) {
				s = HelperLogic.removeComment(s);
				// Lines that are empty once removeComment has run are skipped.
				if(s.equals("")) {
					//do nothing
				}
				else if(s.startsWith(">default")) {
					isDefault = true;
				}
				else if(s.startsWith(">")) {
					isDefault = false;
				}
				else{
					if(isDefault) {
						setParameterValue(paramDef, s);
					}
				}
			}
			in.close();
			// The default set is added before any section, so it is always at index 0.
			ret.add(paramDef);
			in = new BufferedReader(new FileReader(file));
			// Until the first header is seen, lines go into this throwaway copy; isFirst keeps it
			// from being added, so key lines above the first header are lost.
			ParamDbAnnotation paramNow = paramDef.getCopy();
			boolean isFirst = true;
			isDefault = false;
			while((s = in.readLine()) != null) {
				s = HelperLogic.removeComment(s);
				if(s.equals("")) {
					//do nothing
				}
				else if(s.startsWith(">default")) {
					isDefault = true;
				}
				else if(s.startsWith(">")) {
					isDefault = false;
					// Each new header adds the previous section; the loop's last section is added
					// after the loop.
					if(!isFirst) {
						ret.add(paramNow);
					}
					isFirst = false;
					paramNow = paramDef.getCopy();
					paramNow.isDefault = false;
					// The header text after ">" becomes the valid flag, e.g. ">true" gives true,
					// and any other text (">false", ">foo") gives false.
					String body = s.trim().substring(1);
					paramNow.valid = new Boolean(body);
				}
				else{
					// Key lines inside a ">default" section are ignored here, so the pending
					// section stays open and is added at the next header.
					if(!isDefault) {
						setParameterValue(paramNow, s);
					}
				}
			}
			if(!isFirst) {
				ret.add(paramNow);
			}
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			try {
				if(in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	/**
	 * Splits at the first "=" only and trims both sides, so "message = a=b" sets message to "a=b".
	 * Lines with no "=" and unknown keys change nothing.
	 */
	private static void setParameterValue(ParamDbAnnotation param, String str) {
		String[] line = str.split("=",2);
		for(int i = 0; i < line.length; i++) {
			line[i] = line[i].trim();
		}
		if(line.length < 2) return;
		if(line[0].equals("nameTrim")) {
			param.nameTrim = LogicMain.toI(line[1]);
		}
		else if(line[0].equals("topSelection")) {
			// Any value other than exactly delta_ratio13c selects 0.
			if(line[1].equals("delta_ratio13c")) {
				param.topSelection = 1; // delta_ratio13cに基づいて決定
			}
			else {
				param.topSelection = 0; //配列上のtopを選択
			}
		}
		else if(line[0].equals("message")) {
			param.message = line[1];
		}
		else if(line[0].equals("TogoMD_Annotation")) {
			param.togomd_annotation = line[1];
		}
		else if(line[0].equals("TogoMD_AnnotationMethodId")) {
			param.togomd_annotationMethodId = line[1];
		}
		else if(line[0].equals("TogoMD_CompoundIds")) {
			param.togomd_compoundIds = line[1];
		}
		else if(line[0].equals("TogoMD_Comments")) {
			param.togomd_comments = line[1];
		}
		else if(line[0].equals("singleRecordForEachCompoundDb")) {
			// Once set, each of these Boolean conditions is non-null, so makeAnnotation checks it;
			// any text but "true" (case-insensitive) sets false.
			param.singleRecordForEachCompoundDb = new Boolean(line[1]);
		}
		else if(line[0].equals("singleFormulaForAllCompoundDb")) {
			param.singleFormulaForAllCompoundDb = new Boolean(line[1]);
		}
		else if(line[0].equals("singleFormulaForAllDb")) {
			param.singleFormulaForAllDb = new Boolean(line[1]);
		}
		else if(line[0].equals("existsResultsForCompoundDb")) {
			param.existsResultsForCompoundDb = new Boolean(line[1]);
		}
		else if(line[0].equals("existsResultsForFormulaPrediction")) {
			param.existsResultsForFormulaPrediction = new Boolean(line[1]);
		}
		else if(line[0].equals("existsOtherPredictedFormula")) {
			param.existsOtherPredictedFormula = new Boolean(line[1]);
		}
	}
	
	
	/**
	 * Rules are tried in list order. The first one that is valid and not default, and whose
	 * non-null flags all equal the hit's flags, fills the five text fields, and the loop then
	 * stops. A null flag matches any hit. If no rule matches, the hit is left unchanged.
	 */
	public static void makeAnnotation(DbHit hits, ArrayList<ParamDbAnnotation> params) {
		ParamDbAnnotation paramNow = null;
		int count = 0;
		for(ParamDbAnnotation p: params) {
			if(p.isDefault) continue;
			if(!p.valid) continue;
			boolean judge = true;
			paramNow = p;
			count++;
			if(p.singleRecordForEachCompoundDb != null) {
				if(!p.singleRecordForEachCompoundDb.equals(hits.isSingleRecordForEachCompoundDb())) {
					judge = false;
				}
			}
			if(p.singleFormulaForAllCompoundDb != null) {
				if(!p.singleFormulaForAllCompoundDb.equals(hits.isSingleFormulaForAllCompoundDb())) {
					judge = false;
				}
			}
			if(p.singleFormulaForAllDb != null) {
				if(!p.singleFormulaForAllDb.equals(hits.isSingleFormulaForAllDb())) {
					judge = false;
				}
			}
			if(p.existsResultsForCompoundDb != null) {
				if(!p.existsResultsForCompoundDb.equals(hits.existsResultsForCompoundDb())) {
					judge = false;
				}
			}
			if(p.existsResultsForFormulaPrediction != null) {
				if(!p.existsResultsForFormulaPrediction.equals(hits.existResultsForFormulaPrediction())) {
					judge = false;
				}
			}
			if(p.existsOtherPredictedFormula != null) {
				if(!p.existsOtherPredictedFormula.equals(hits.existsOtherPredictedFormula())) {
					judge = false;
				}
			}
			if(!judge) continue;
			// The message uses sepMulti and the TogoMD fields use sepMulti_TogoMD; the separator
			// only affects the $DBID_ALL expansion.
			hits.message = replaceMessage(paramNow.message, hits, paramNow, ParamDbAnnotation.sepMulti);
			hits.togomd_annotation = replaceMessage(paramNow.togomd_annotation, hits, paramNow, ParamDbAnnotation.sepMulti_TogoMD);
			hits.togomd_annotationMethodId = replaceMessage(paramNow.togomd_annotationMethodId, hits, paramNow, ParamDbAnnotation.sepMulti_TogoMD);
			hits.togomd_compoundIds = replaceMessage(paramNow.togomd_compoundIds, hits, paramNow, ParamDbAnnotation.sepMulti_TogoMD);
			hits.togomd_comments = replaceMessage(paramNow.togomd_comments, hits, paramNow, ParamDbAnnotation.sepMulti_TogoMD);
			break;
		}
	}
		
	/**
	 * String.replaceAll reads "$" and "\" in a replacement as group syntax, so a value containing
	 * them can throw. The two name replacements catch this, print the template and the value, and
	 * leave their token in place.
	 */
	private static String replaceMessage(String ret, DbHit hits, ParamDbAnnotation param, String sepMulti) {
		ret = ret.replaceAll("\\$FORMULA_COMPOUND_TOP", hits.getFormulaCompoundTop(param.topSelection));
		ret = ret.replaceAll("\\$FORMULA_PREDICTED_TOP", hits.getFormulaFormulaTop(param.topSelection));
		ret = ret.replaceAll("\\$FORMULA_ALL_DB_TOP", hits.getFormulaAllTop(param.topSelection));
		try {
			ret = ret.replaceAll("\\$NAME_TOP", hits.getNameTop(param.topSelection, param));
		}
		catch(Exception e) {
			System.out.println("Replacement Failed : " + ret);
			System.out.println(hits.getNameTop(param.topSelection, param));
		}
		ret = ret.replaceAll("\\$DBID_TOP", hits.getDbIdTop(param.topSelection));
		ret = ret.replaceAll("\\$FORMULA_COMPOUND_ALL", hits.getFormulaCompoundDbsAll());
		ret = ret.replaceAll("\\$FORMULA_PREDICTED_ALL", hits.getFormulaFormulaDbsAll());
		ret = ret.replaceAll("\\$FORMULA_ALL_DB_ALL", hits.getFormulaAllDbsAll());
		try {
			ret = ret.replaceAll("\\$NAME_ALL", hits.getNameAll(param));
		}
		catch(Exception e) {
			System.out.println("Replacement Failed : " + ret);
			System.out.println(hits.getNameTop(param.topSelection, param));
		}
		ret = ret.replaceAll("\\$DBID_ALL", hits.getDbIdAll(param, sepMulti));
		// Counts are turned into text by string concatenation, e.g. 3 becomes "3".
		ret = ret.replaceAll("\\$NUM_FORMULA_ALL", "" + hits.getNumFormulaAll());
		ret = ret.replaceAll("\\$NUM_FORMULA_COMPOUND", "" + hits.getNumFormulaCompound());
		ret = ret.replaceAll("\\$NUM_FORMULA_PREDICTED", "" + hits.getNumFormulaPredicted());
		ret = ret.replaceAll("\\$NUM_FORMULA_OTHER_PREDICTED", "" + hits.getNumFormulaOtherPredicted());
		return ret;
	}
}
