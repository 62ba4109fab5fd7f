/*
 * Static helpers for a molecular-formula search GUI: they fill the main result table and the N2D
 * table from DataMFSearcher, list the database labels to search from the ParamMFSearcher flags,
 * parse N2D ID strings into N2DRecord objects, open database web pages in the desktop browser, and
 * provide small utilities for adducts, rounding, look-and-feel and string parsing. Each table is
 * filled the same way: every record becomes an Object[] row, then column names, data and a refresh
 * are pushed to the table in that order. setN2dIdList reads data.resultSelected and rewrites
 * data.tableDataN2D, so it changes state that other code shares.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher.main;

import java.awt.Component;
import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import jp.or.telvelio.sakurai.tools.mfsearcher.entity.ClassDBSearchResult;
import jp.or.telvelio.sakurai.tools.mfsearcher.entity.Def;
import jp.or.telvelio.sakurai.tools.mfsearcher.entity.N2DRecord;
import jp.or.telvelio.sakurai.tools.mfsearcher.gui.columnsetting.TableColumn;
import jp.or.telvelio.sakurai.tools.mfsearcher.gui.main.TableMain;
import jp.or.telvelio.sakurai.tools.mfsearcher.gui.main.TableN2D;
import jp.or.telvelio.sakurai.util.mfcalculator.entity.Adduct;

import org.apache.oro.text.perl.Perl5Util;

public class LogicMain {
	
	/*******************************************************************************
	 * 選択中のN2D検索結果のIDリストからN2DRecordを生成し、N2Dテーブルに展開する
	 * @param data メイン処理
	 * @param table N2Dテーブルobject 
	 */
	public static void setN2dIdList( DataMFSearcher data ,TableN2D table ){
		// The list is cleared first so that the N2D table ends up empty when nothing is selected
		// or the selected result is not an N2D result.
		if( data != null ) data.tableDataN2D.clear();
	    if( data != null && data.resultSelected != null ){
	    	ClassDBSearchResult d = data.resultSelected;
	        String idstr = d.getCompoundID();
	        // Only results from the N2D database are expanded, and an empty compound ID produces
	        // no records.
	        if( d.getDbName().equals(Def.DB_Label_N2D) && idstr.equals("") == false ) {
		        // One Perl5Util is reused for every entry; getUC2Record reads groups from it right
		        // after each match, so the match and group calls must stay together.
		        Perl5Util util = new Perl5Util();
		        // The compound ID holds comma-separated "signature:id" entries, and each entry
		        // becomes one N2DRecord in order.
		        String[] dbs = idstr.split(",");
		        for(String s: dbs) {
		        	N2DRecord rec = LogicMain.getUC2Record(util,s);
		        	data.tableDataN2D.add(rec);
		        }
	        }
	    }
        // Rows are still built when data is null, so the table then receives column names and an
        // empty data array.
        ArrayList<Object[]> obs = new ArrayList<Object[]>();
	    if( data != null ) {
		    for(N2DRecord rec : data.tableDataN2D) {
		        obs.add(rec.getTableDataObject());
		    }
	    }
        table.setTableColumnNames(N2DRecord.getTableColumnNames());
        table.setTableData( obs.toArray(new Object[0][0]) );
        table.refreshTableData();
	}

	/*******************************************************************************
	 * 検索対象のdbNameをArrayListに追加する
	 * @param mfs メインオブジェクト
	 * @return DBリスト
	 */
	public static ArrayList<String> getDbLabelsSearched( ServiceMain mfs ){
		ArrayList<String> labels = new ArrayList<String>();
		// The ExactMass, HR2, Pep1000 and KOMICS flags count only when searchN2D is off; the
		// remaining database flags are checked in either mode.
		if( mfs.param.searchN2D == false ) {
			if( mfs.param.searchDbExactmass ) labels.add(Def.DB_Label_ExactMassDB);
			if( mfs.param.searchDbExactmass_hr2 ) labels.add(Def.DB_Label_ExactMassDB_HR2);
			if( mfs.param.searchDbPep1000) labels.add(Def.DB_Label_Pep1000);
			if( mfs.param.searchDbKomics) labels.add(Def.DB_Label_KOMICS);
		}
		if( mfs.param.searchDbKegg) 			labels.add(Def.DB_Label_KEGG);
		if( mfs.param.searchDbKnapsack) 		labels.add(Def.DB_Label_KNApSAcK);
		if( mfs.param.searchDbFlavViewer) 	labels.add(Def.DB_Label_FlavonoidViewer);
		if( mfs.param.searchDbLipidMaps) 	labels.add(Def.DB_Label_LipidMaps);
		if( mfs.param.searchDbHmdb) 			labels.add(Def.DB_Label_HMDB);
		if( mfs.param.searchDbUnpd) 			labels.add(Def.DB_Label_UNPD);
		if( mfs.param.searchDbPubchem) 		labels.add(Def.DB_Label_PubChem);
		return labels;
	}

	/*******************************************************************************
	 * N2Dの１レコードからN2DRecordクラスを生成する
	 * @param util Perl5Util
	 * @param s ID文字列 N2D format
	 * @return N2DRecord
	 */
	public static N2DRecord getUC2Record(Perl5Util util,String s) {
        // The entry is split at ":" into a signature and an ID string; an entry with no colon has
        // no second element, and reading pairs[1] then throws ArrayIndexOutOfBoundsException.
        String[] pairs = s.split(":");
        N2DRecord rec = new N2DRecord();
        rec.dbsignature = pairs[0];
        rec.orgStr = pairs[1];
        // The ID defaults to the whole string and is replaced below only when a bracketed prefix
        // is found.
        rec.id = rec.orgStr;
        // The label is derived from the signature so that linkToUrlN2D can pick the right URL
        // builder.
        rec.dblabel = Def.getDbLabelFromSignature(rec.dbsignature);
        //[f-1]CHEBI27_4
        if( util.match("/^\\[(\\S+)\\](\\S+)$/", rec.orgStr) ){
            rec.characterStr = util.group(1);
            rec.id = util.group(2);
            if( rec.characterStr.contains("f")) rec.isFragment = true;    //フラグメントのID
            if( rec.characterStr.contains("r")) rec.isRadical = true;     //ラジカルのID
            // Charge is read from the first run of digits and hyphens, so "2r" gives charge
            // "2" and "f-1" gives "-1"; otherwise charge keeps its default.
            if( util.match("/([\\d-]+)/", rec.characterStr) ) {          //電荷
            	rec.charge = util.group(1);
            }
        }
		return rec;
	}

	/*******************************************************************************
	 * N2DレコードからURLへ展開する  MoleculeView
	 * @param rec N2DRecord
	 */
	public static void linkToUrlN2D(N2DRecord rec) {
		// The parsed ID is used, so a bracketed prefix such as "[f-1]" is not part of the link.
		linkToURL(rec.dblabel,rec.id);
	}

	/*******************************************************************************
	 * DBRecordからURLへ展開する  Viewer
	 * @param res ClassDBSearchResult
	 */
	public static void linkToUrl( ClassDBSearchResult res ) {
		// The result's database name selects the URL builder, and its compound ID goes into the
		// URL.
		String name = res.getDbName();
		String id = res.getCompoundID();
		linkToURL(name,id);
	}

	/*******************************************************************************
	 * DB項目からURLへ展開する
	 * @param name DB名 kegg hmdb etc
	 * @param id DBのID
	 */
	private static void linkToURL(String name, String id) {
		// A database name that none of the checks below matches leaves the URL empty, and then no
		// browser is opened.
		String url = "";
		if( name.equals(Def.DB_Label_FlavonoidViewer)) url = Def.getLinkURL_FlavonoidViewer(id);
		if( name.equals(Def.DB_Label_HMDB)) url = Def.getLinkURL_HMDB(id);
		if( name.equals(Def.DB_Label_KEGG)) url = Def.getLinkURL_KEGG(id);
		if( name.equals(Def.DB_Label_KNApSAcK)) url = Def.getLinkURL_KNApSAcK(id);
		if( name.equals(Def.DB_Label_KOMICS)) url = Def.getLinkURL_KOMICS(Def.Server_Komics_MFSearcher,id);
		if( name.equals(Def.DB_Label_LipidMaps)) url = Def.getLinkURL_LipidMaps(id);
		if( name.equals(Def.DB_Label_PubChem)) url = Def.getLinkURL_Pubchem(id);
		if( url.equals("") == false ) {
			// IO and URI syntax failures are printed and swallowed, so the caller returns normally
			// even when no page opens.
			Desktop desktop = Desktop.getDesktop();
			try {
				desktop.browse( new URI(url) );
			} catch (IOException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}			
		}
	}

	/*******************************************************************************
	 * DBRecordからMolファイルURLへ展開する ※未実装
	 * @param dblabel DB名 kegg hmdb etc
	 * @param id DBのID
	 */
	public static void getMolUrl(String dblabel, String id) {
	}

	/*******************************************************************************
	 * メインの検索結果テーブルMainResultViewerにデータを展開する
	 * @param data ※メイン
	 * @param table 展開先object
	 * @param param 表示項目等の設定
	 */
	public static void setTableData(DataMFSearcher data, TableMain table, ParamMFSearcher param) {
        // Rows come from searchResultFiltered, so only results that passed the current filter are
        // shown.
        ArrayList<Object[]> obs = new ArrayList<Object[]>();
        for(ClassDBSearchResult res : data.searchResultFiltered) {
        	Object[] ob = getTableData( res, param );
        	obs.add(ob);
        }
        // Header and rows both walk param.showColumns with the same valid and N2D-only rules,
        // which keeps each row's cells lined up with the header; change both methods together.
        table.setTableColumnNames(getTableComulnNames( param ));
        table.setTableData( obs.toArray(new Object[0][0]) );
        table.refreshTableData();
	}

	/*******************************************************************************
	 * メインの検索結果テーブルMainResultViewerの列名を返す
	 * @param param ※メイン 表示項目情報等の設定
	 */
	private static String[] getTableComulnNames(ParamMFSearcher param) {
		ArrayList<String> re = new ArrayList<String>();
        for(TableColumn col : param.showColumns ) {
        	if( col.valid ) {
            	// The compound-count and InChIKey-skeleton columns appear only for N2D searches,
            	// matching the values that getTableData adds.
            	if( col.name.equals(TableColumn.COLUMN_COMPOUND_NUM) || col.name.equals(TableColumn.COLUMN_INCHIKEY_SKELETON)) {
            		if( param.searchN2D ) {
            			re.add( col.name );
            		}
            	}else{
            		re.add( col.name );
            	}
        	}
        }
        return re.toArray(new String[0]);
	}

	/*******************************************************************************
	 * メインの検索結果テーブル行データを設定する
	 * @param res １行の内容
	 * @param param 表示項目等の設定情報
	 * @return Object[] １行分のobject
	 */
	private static Object[] getTableData(ClassDBSearchResult res, ParamMFSearcher param) {
		ArrayList<Object> re = new ArrayList<Object>();
        for(TableColumn col : param.showColumns ) {
        	if( col.valid ) {
        		// Cells are added in showColumns order, one for each valid column whose name
        		// matches one of these checks.
        		if( col.name.equals(TableColumn.COLUMN_DBNAME)) re.add(res.getDbName());
        		if( col.name.equals(TableColumn.COLUMN_MF))     re.add(res.getMF());
        		if( col.name.equals(TableColumn.COLUMN_DBE))    re.add(res.getDBE());
        		if( col.name.equals(TableColumn.COLUMN_DEIONIZED_FW))	re.add(res.getActualFW());
        		if( col.name.equals(TableColumn.COLUMN_IONIZED_FW))		re.add(res.getIonFW());
        		if( col.name.equals(TableColumn.COLUMN_ADDUCT))	re.add(res.getIonizationMode());
        		if( col.name.equals(TableColumn.COLUMN_DELTA_PPM))re.add(res.getDeltaPPM());
        		// The 13C ratio is scaled to a percentage, so 0.011 is shown as 1.1.
        		if( col.name.equals(TableColumn.COLUMN_RATIO_13C))re.add(res.getRatioC()*100.0);
        		if( col.name.equals(TableColumn.COLUMN_COMPOUND_ID))re.add(res.getCompoundID());
        		if( col.name.equals(TableColumn.COLUMN_COMPOUND_NAME)) re.add(res.getCompoundName());
            	if( param.searchN2D ) {	//N2Dのみ
            		if( col.name.equals(TableColumn.COLUMN_COMPOUND_NUM)) re.add(res.getCompoundNum());
            		if( col.name.equals(TableColumn.COLUMN_INCHIKEY_SKELETON)) re.add(res.getInchiKeySleketon());
            	}
        	}
        }
		return re.toArray(new Object[0]);
	}
	
	/*******************************************************************************
	 * ArrayList内の条件に該当するAdductオブジェクトを返す（名称検索）
	 * @param title アダクト名
	 * @param adducts ArrayList<Adduct>
	 * @return Adduct オブジェクト
	 */
	public static Adduct getAdductByName( String title, ArrayList<Adduct> adducts) {
		// A null list or a title with no match yields null; with duplicate titles the first match
		// wins.
		if( adducts == null ) return null;
		for(Adduct adduct : adducts) {
			if( adduct.title.equals(title)) return adduct;
		}
		return null;
	}

	/*******************************************************************************
	 * Adduct名をcomboboxに展開する
	 * @param cbox combobox
	 * @param adducts ArrayList<Adduct>
	 */
	public static void setAdductComboBox(JComboBox cbox, ArrayList<Adduct> adducts) {
		// Titles are appended after any existing items in list order, and index 0 is then
		// selected; JComboBox throws IllegalArgumentException for index 0 when the box has no
		// items.
		for(Adduct adduct : adducts) {
			cbox.addItem(adduct.title);
		}
		cbox.setSelectedIndex(0);
		
	}

	/*******************************************************************************
	 * 四捨五入する
	 * @param val 実数値
	 * @param dec 小数点桁数
	 * @return
	 */
	public static double round(double val, int dec) {
	    double ret = 0;
	    // The scale is 10^(dec-1), so dec=3 keeps two decimals: 1.2345 becomes 123.45 + 0.5 =
	    // 123.95, the cast gives 123, and the result is 1.23.
	    double dig = Math.pow(10, dec - 1);
	    // The int cast truncates toward zero, so for -1.2345 with dec=3 the value -122.95 becomes
	    // -122 and the result is -1.22.
	    ret = (int)(val * dig + 0.5);
	    ret /= dig;
	    return ret;
	}

	/*******************************************************************************
	 * L&Fシステム固有の設定
	 * @param com コンポーネントの（this）
	 */
	public static void setLookAndFeel ( Component com ) {
		try {
	        final UIManager.LookAndFeelInfo[] installedLookAndFeels = UIManager.getInstalledLookAndFeels();
	 
	        // Nimbus is chosen by name; when it is not installed the loop ends without a change
	        // and no fallback runs.
	        for (final UIManager.LookAndFeelInfo info : installedLookAndFeels) {
	          if (info.getName().equals("Nimbus")) {
	              UIManager.setLookAndFeel(info.getClassName());
	              break;
	          }
	      }
		} catch (Exception ex) {
	        System.out.println("Error L&F Setting");
	        // The Windows look-and-feel is tried only when selecting Nimbus threw an exception.
	        try {
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (UnsupportedLookAndFeelException e) {
				e.printStackTrace();
			}
		}
		// The tree is updated so that components created before this call pick up the new
		// look-and-feel.
		SwingUtilities.updateComponentTreeUI(com);
	}

	/*******************************************************************************
	 * 各種変換
	 */
	
	public static double toD(String s) {
		// Input that is not a number throws NumberFormatException, and null throws
		// NullPointerException.
		return Double.parseDouble(s);
	}
	public static int toI(String s) {
		// Input that is not an int, null included, throws NumberFormatException.
		return Integer.parseInt(s);
	}

	public static boolean toB(String s){
		// Only "true", in any letter case, gives true; every other string gives false, and null
		// throws NullPointerException.
		if( s.toLowerCase().equals( "true" )){
			return true;
		}else {
			return false;
		}
	}

}
