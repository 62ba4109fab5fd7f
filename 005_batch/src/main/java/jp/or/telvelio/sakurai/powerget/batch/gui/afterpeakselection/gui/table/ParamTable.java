/*
 * Holds the state shared between the table panel and its service: status codes, counts per status
 * for all and for shown peaks, show/hide filter flags, the current check and ARFF files, and the
 * peak id to search. Callers read and write the public fields directly.
 */
package jp.or.telvelio.sakurai.powerget.batch.gui.afterpeakselection.gui.table;

import java.io.File;

public class ParamTable {

//*** Data ***//
	public static int STATUS_FILTERED = 0;
	public static int STATUS_CHECKED  = 1;
	public static int STATUS_VALID  = 2;
	public static int STATUS_LOCKED  = 3;

	public int selectedNum;
	public int allPeakNum;
	public int allGroupNum;
	public int allNum;
	public int allShownNum;
	public int filteredNum;
	public int filteredShownNum;
	public int lockedNum;
	public int lockedShownNum;
	public int checkedNum;
	public int checkedShownNum;
	public int validNum;
	public int validShownNum;
	public int foundNum;

	public boolean showAll  = true;
	public boolean showMonoisotopic  = false;
	public boolean showSearched  = false;
	public boolean showFiltered  = true;
	public boolean showNotFiltered  = true;
	public boolean showChecked  = true;
	public boolean showNotChecked  = true;
	public boolean showValid  = true;
	public boolean showNotValid  = true;
	public boolean showLocked  = true;
	public boolean showNotLocked  = true;
	public boolean isStayOnTop  = true;

	public File  currentCheckFile  = null;
	public File  currentArffFile  = null;

	/**
	 * Written by PanelTable from the search field; set to -1 when that text is not an integer.
	 */
	public int searchPeakId  = 0;

	/**
	 * Resets only the per-status tallies and foundNum. selectedNum, allPeakNum and allGroupNum
	 * keep their values.
	 */
	public void clearCounts() {
		this.allNum = 0;
		this.allShownNum  = 0;
		this.filteredNum  = 0;
		this.filteredShownNum  = 0;
		this.lockedNum  = 0;
		this.lockedShownNum  = 0;
		this.checkedNum  = 0;
		this.checkedShownNum  = 0;
		this.validNum  = 0;
		this.validShownNum  = 0;
		this.foundNum  = 0;
	}
}
