/*
 * Helpers for batch data. They bring stored table-column settings into line with a map of default
 * columns and sort those settings by their order. They also recount the database hits of peak
 * groups from their search results, strip comments from text lines, and give today's date at
 * midnight as a SQL date. All methods are static and change the objects passed to them in place.
 */
package jp.or.telvelio.sakurai.powerget.batch.classes;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

import jp.or.telvelio.sakurai.powerget.batch.classes.mfsearcher.Def;
import jp.or.telvelio.sakurai.powerget.batch.classes.powermatch.ClassAlignedPeaks;
import jp.or.telvelio.sakurai.powerget.batch.classes.powermatch.ClassTableColumnSettings;

public class HelperLogic {

	/**
	 * Merges the stored list with the defaults. Titles always come from the defaults, missing
	 * default columns are appended, and columns unknown to the defaults are dropped. Only when one
	 * of these additions or removals happened is every column's order reset to its default order.
	 */
	public static void setColumnSettings(
			ArrayList<ClassTableColumnSettings> columnSettings, HashMap<Integer, ClassTableColumnSettings> defaultColumns) {

		//いったんsettings用のだけ持っとく
		HashSet<Integer> containedId=new HashSet<Integer>();

		for(ClassTableColumnSettings col : columnSettings){

			containedId.add(col.getId());

		}
		
		//ついでにテーブルタイトルをdef依存で
		for(ClassTableColumnSettings col : columnSettings){

			int id=col.getId();

			if(defaultColumns.containsKey(id)){

				col.setTitle(defaultColumns.get(id).getTitle());

			}

		}
		
		//defaultにあるけど無いカラムがあれば追加
		Integer[] defIds=defaultColumns.keySet().toArray(new Integer[0]);

		boolean isChanged=false;

		for(int defId : defIds){

			if(!containedId.contains(defId)){

				// The default object itself goes into the list, so later changes to it are shared
				// with the map.
				columnSettings.add(defaultColumns.get(defId));

				isChanged=true;

			}

		}
		
		//現状のカラムにdefaultに無いカラムがあったら削除
		for(int i=columnSettings.size()-1; i>=0; i--){

			ClassTableColumnSettings col=columnSettings.get(i);

			if(!defaultColumns.containsKey(col.getId())){

				columnSettings.remove(i);

				isChanged=true;

			}

		}

		//変更があれば順序変更
		if(isChanged){

			//defとOrderを合わせる
			for(ClassTableColumnSettings col : columnSettings){

				int id=col.getId();

				if(defaultColumns.containsKey(id)){

					int defaultOrder=defaultColumns.get(id).getOrder();

					col.setOrder(defaultOrder);

				}

			}

		}

	}

	/**
	 * Replaces the list's contents with copies rebuilt from each element's toString form, sorted
	 * ascending by order. Arrays.sort on objects is stable, so equal orders keep their list
	 * position; callers holding the old instances no longer see them in the list.
	 */
	public static void reorderColumnSettings(ArrayList<ClassTableColumnSettings> columnSettings){

		//コピーを作る
		ClassTableColumnSettings[] tmp=new ClassTableColumnSettings[columnSettings.size()];

		for(int i=0; i<columnSettings.size(); i++){

			ClassTableColumnSettings newdata=new ClassTableColumnSettings();

			newdata.setData(columnSettings.get(i).toString());

			tmp[i]=newdata;

		}

		//並べ替え
		Arrays.sort(tmp, new Comparator<ClassTableColumnSettings>(){

			@Override
			public int compare(ClassTableColumnSettings arg0,
					ClassTableColumnSettings arg1) {

				int a=arg0.getOrder();

				int b=arg1.getOrder();

				if(a < b){

					return -1;

				}else if(a > b){

					return 1;

				}else{

					return 0;

				}

			}});

		//並べ替えた結果で置き換え
		columnSettings.clear();

		for(int i=0; i<tmp.length; i++){

			columnSettings.add(tmp[i]);

		}

	}

	/**
	 * A null list is ignored; otherwise each element's hit counts are recalculated.
	 */
	public static void getDbSearchInfo(ArrayList<ClassAlignedPeaks> alignedData) {
		
		if(alignedData == null){
			
			return;
			
		}
		
		for(int i=0; i<alignedData.size(); i++){

			HelperLogic.recalcDbHitNum(alignedData.get(i));

		}

	}
	
	public static void getDBSearchInfo(ArrayList<ClassPeakGroup> groupData) {

		if(groupData == null){
			
			return;
			
		}
		
		for(int i=0; i<groupData.size(); i++){

			HelperLogic.recalcDbHitNum(groupData.get(i));

		}

	}

	//コメントを取る。コード中のみ。
	public static String removeComment(String s){

		s=s.trim();

		if(s.startsWith("//") || s.startsWith("#") || s.equals("")){

			return "";

		}

		int index;

		index=s.indexOf(" //");

		if(index > 0){

			s=s.substring(0, index).trim();

		}

		index=s.indexOf(" #");

		if(index > 0){

			s=s.substring(0, index).trim();

		}

		return s;

	}
	/**
	 * Counters are zeroed before the null check, so a group with no search data ends with every
	 * count at 0.
	 */
	public static void recalcDbHitNum(ClassPeakGroup peak) {

		if(peak == null){

			return;

		}

		ArrayList<ClassDBSearchResult> data=peak.getDbSearchedData();

		peak.setDbHitsAll(0);

		peak.setDbHitsExactmass(0);
		peak.setDbHitsKegg(0);
		peak.setDbHitsKnapsack(0);
		peak.setDbHitsPubchem(0);
		peak.setDbHitsKomics(0);
		peak.setDbHitsFlavView(0);
		peak.setDbHitsLipidMaps(0);
		peak.setDbHitsPep1000(0);
		peak.setDbHitsExactmass_hr2(0);
		peak.setDbHitsHmdb(0);

		if(data == null){

			return;

		}

		for(int j=0; j<data.size(); j++){

			// Every result counts toward the total; a result also adds to the matching database
			// counter when its name equals one of the known labels.
			peak.setDbHitsAll(peak.getDbHitsAll() + 1);

			if(data.get(j).getDbName().equals(Def.DB_Label_ExactMassDB)){

				peak.setDbHitsExactmass(peak.getDbHitsExactmass() + 1);

			}

			if(data.get(j).getDbName().equals(Def.DB_Label_KEGG)){

				peak.setDbHitsKegg(peak.getDbHitsKegg() + 1);

			}

			if(data.get(j).getDbName().equals(Def.DB_Label_KNApSAcK)){

				peak.setDbHitsKnapsack(peak.getDbHitsKnapsack() + 1);

			}

			if(data.get(j).getDbName().equals(Def.DB_Label_PubChem)){

				peak.setDbHitsPubchem(peak.getDbHitsPubchem() + 1);

			}
			
			if(data.get(j).getDbName().equals(Def.DB_Label_KOMICS)){

				peak.setDbHitsKomics(peak.getDbHitsKomics() + 1);

			}
			
			if(data.get(j).getDbName().equals(Def.DB_Label_FlavonoidViewer)){

				peak.setDbHitsFlavView(peak.getDbHitsFlavView() + 1);

			}
			
			if(data.get(j).getDbName().equals(Def.DB_Label_LipidMaps)){

				peak.setDbHitsLipidMaps(peak.getDbHitsLipidMaps() + 1);

			}
			
			if(data.get(j).getDbName().equals(Def.DB_Label_Pep1000)){

				peak.setDbHitsPep1000(peak.getDbHitsPep1000() + 1);

			}
			if(data.get(j).getDbName().equals(Def.DB_Label_ExactMassDB_HR2)){

				peak.setDbHitsExactmass_hr2(peak.getDbHitsExactmass_hr2() + 1);

			}
			if(data.get(j).getDbName().equals(Def.DB_Label_HMDB)){

				peak.setDbHitsHmdb(peak.getDbHitsHmdb() + 1);

			}
			
			//グループに13Cの取り込み率があれば検索結果との差を記録
			if(peak.getRatio13C() > 0){
				
				// For example, a group ratio of 0.30 and a result ratio of 0.25 store 0.05 on the
				// result.
				double delta=Math.abs(data.get(j).getRatioC() - peak.getRatio13C());
				
				data.get(j).setDeltaRatio13C(delta);
				
			}

		}

	}
	
	/**
	 * Truncates the current time to midnight in the default time zone before wrapping it as a
	 * java.sql.Date.
	 */
	public static Date getCurrentDate() {

		java.util.Date d=new java.util.Date();

		Calendar cal = Calendar.getInstance();
		cal.setTime(d);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);

		Date sqlDate = new Date(cal.getTimeInMillis());

		return sqlDate;

	}

}
