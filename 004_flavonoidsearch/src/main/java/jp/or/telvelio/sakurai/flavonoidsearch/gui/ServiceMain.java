/*
 * Builds the main window and ties the flavonoid search engine, the parameter holder, the hit table
 * and the services for the spectrum panel, fragment table and substituent table together through
 * the ManagerMain singleton. A calculation copies the parameters into FlavonoidSearch, keeps the
 * sorted hits, and refreshes the hit table, spectrum panel and fragment table. Selecting a hit row
 * maps it to hit ions and redraws the panel and fragment table. A click on the spectrum selects
 * the nearest ion and the matching fragment row. The constructor must register itself with the
 * manager before it creates the fragment and substituent services, because their constructors read
 * back through it.
 */
package jp.or.telvelio.sakurai.flavonoidsearch.gui;

import java.util.ArrayList;

import jp.or.telvelio.sakurai.flavonoidsearch.MainFsTool;
import jp.or.telvelio.sakurai.flavonoidsearch.entity.TableData;
import jp.or.telvelio.sakurai.flavonoidsearch.gui.frginfo.ServiceFrgInfo;
import jp.or.telvelio.sakurai.flavonoidsearch.gui.frginfo.ServiceSubstInfo;
import jp.or.telvelio.sakurai.flavonoidsearch.gui.mspanel.ServiceGPanelMs;
import jp.or.telvelio.sakurai.util.flavonoidsearch.FlavonoidSearch;
import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.HitResult;
import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.Ion;

public class ServiceMain {

	private ManagerMain manager;

	public FlavonoidSearch fSearch;

	/**
	 * Kept in the order produced by refreshTable, so a table row index can be used directly to
	 * look up its hit.
	 */
	private ArrayList<HitResult> hitResults=new ArrayList<HitResult>();

	public ParameterMain param;

	public WindowMain window;

	public PanelMain panel;

	private TableResult table;

	public ServiceMain(){
		manager=ManagerMain.getInstance();
		// Must come before the sub-services are created, since ServiceFrgInfo and ServiceSubstInfo
		// read manager.serviceMain.panel and fSearch in their constructors.
		manager.serviceMain=this;

		fSearch=new FlavonoidSearch();
		param=new ParameterMain();
		window=new WindowMain();
		window.setTitle("FlavonoidSearch - FsToolGUI ver. "+MainFsTool.VERSION);
		window.setSize(800,500);

		panel=window.getPanel();

		panel.setService(this);
		panel.setParameter(param);
		panel.setSeparatorComboBox();
		panel.setParametersToPanel();
		panel.getSplitPane_1_1().setDividerLocation(300);
		panel.getSplitPane_1().setDividerLocation(180);
		panel.getSplitPane_2().setDividerLocation(300);

		window.getMenuBar_1().setVisible(false);

		table=panel.getTableResult();
		table.setService(this);

		initializeTable();

		manager.serviceGPanelMs=new ServiceGPanelMs();
		// fSearch and panel are already set above, which this constructor needs to build its
		// substituent lookup.
		manager.serviceFrgInfo=new ServiceFrgInfo();
		manager.serviceSubstInfo=new ServiceSubstInfo();

		LogicMain.setLookAndFeel(window);
	}
	public void setWindowVisible(boolean flag){
		if(window!=null) window.setVisible(flag);
	}
	public void showCursorPosition(double refX, double refY){
		// The label is the cursor m/z rounded to 5 places; the distance to the nearest peak is
		// added only while an ion is selected.
		String str=""+LogicMain.round(refX,5);

		if(param.selectedIon!=null){
			double dif;
			// One pixel's worth of m/z is the search tolerance, so the match scales with the zoom
			// level.
			double margin=manager.serviceGPanelMs.getMzPerPx();
			Ion ion=LogicMain.findNearestIon(param.msnData, refX, refY, margin);
			if(ion!=null){
				dif=Math.abs(param.selectedIon.mass-ion.mass);
				// Example: with 287.0556 selected and the nearest peak at 153.0179, the label
				// gains ", dif: 134.0377".
				str+=", dif: "+LogicMain.round(dif,5);
			}
			manager.serviceGPanelMs.showSelectedIon2(ion);
		}
		panel.setValueMass(str);
	}
	public void selectNearestIon(double refX, double refY){
		// With no peak data the current selection is left as it was.
		if(param.msnData==null || param.msnData.size()==0) return;
		double margin=manager.serviceGPanelMs.getMzPerPx();
		param.selectedIon=LogicMain.findNearestIon(param.msnData, refX, refY, margin);
		if(param.selectedIon!=null){
			System.out.println(param.selectedIon.mass+"\t"+param.selectedIon.intensity);
			// Selecting the row by ion and then running the row handler also fills the substituent
			// table and sets the selected ion again from that row.
			manager.serviceFrgInfo.selectARow(param.selectedIon);
			manager.serviceFrgInfo.tableRowSelected();
		}
		manager.serviceGPanelMs.showSelectedIon(param.selectedIon);
	}
	public void initializeTable() {
		table.setTableColumnNames(TableData.getColumnHeader(1));
		table.setSortable(true);
		table.setTableData(null);
		table.refreshTableData();
	}
	public void execCalculation(){
		fSearch.setMassPrecursor(param.prcMass);
		fSearch.setMarginMassPrecursor(param.marginMassPrc);
		fSearch.setMarginMassMsn(param.marginMassMsn);
		fSearch.setMsnIonData(param.msnData);
		fSearch.setAutoLimitFragmentNum(param.autoLimitFragmentNum);
		// Estimation type is fixed to 1 here, not read from the parameters.
		fSearch.setEstimationType(1);
		hitResults=fSearch.executeCalculation();
		refreshTable();
		//지난 결과 표시를 삭제한다.
		manager.serviceGPanelMs.clearPanel();
		setMsnPanel();
		// Clearing the hit map makes the fragment table show no annotations until a hit row is
		// chosen.
		param.massToHitIon=null;
		setFrgTable();
		manager.serviceSubstInfo.clearTable();
	}
	public void execCalculation(double prc,ArrayList<double[]> fgs) {
		// Writes the given precursor and peaks into the input fields so the normal parse path
		// fills param. Each pair becomes "mass<TAB>intensity", e.g. {153.0179, 14430} gives
		// "153.0179\t14430.0".
		panel.getTxtPrcMass().setText(""+prc);
		panel.getTxtPrcMass().setCaretPosition(0);

		String data="";
		String sep=System.getProperty("line.separator");
		for(double[] fg:fgs){
			data+=fg[0]+"\t"+fg[1]+sep;
		}
		panel.getTxtMs2().setText(data);
		panel.getTxtMs2().setCaretPosition(0);
		panel.getComboBoxSeparator().setSelectedItem(param.separators.get(0));
		try {
			panel.getParametersFromPanel();
		} catch (Exception e) {
			// A parse failure is only printed, and the calculation still runs with whatever values
			// param holds.
			e.printStackTrace();
		}
		execCalculation();
	}
	public void clearTable(){
		hitResults.clear();
		refreshTable();
	}
	public void tableRowSelected(){
		// The model index is used, so sorting the view does not change which hit is picked.
		int row = table.getSelectedRowModelIndex();
		if(row==-1 || hitResults.size()<=0) return ;

		HitResult hr=hitResults.get(row);

		param.massToHitIon=LogicMain.getMassToHitIon(param.msnData, hr);
		// Both marker lists are emptied so no earlier ion marker remains when the panel redraws
		// with the new hit.
		param.selectedIon=null;//결과 데이터 탭에서 화살표를 지운다.
		manager.serviceGPanelMs.param.dataSelectedIon.clear();
		manager.serviceGPanelMs.param.dataSelectedIon2.clear();

		manager.serviceGPanelMs.setFsRecordData(param.msnData,hr,param.massToHitIon);
		manager.serviceGPanelMs.redraw();

		setFrgTable();
	}
	public void setVisibleInputPanel(boolean flag){
		panel.getInputPanelBase().setVisible(flag);
		if(flag){
			panel.getSplitPane_1().setDividerSize(10);
			panel.getSplitPane_1().setDividerLocation(param.prevDividorLocation);
		} else {
			// The divider position is saved before collapsing the divider to size 0, so showing
			// the panel again restores the same split.
			param.prevDividorLocation=panel.getSplitPane_1().getDividerLocation();
			panel.getSplitPane_1().setDividerSize(0);//モード切替
		}
	}
	public void setPrecursorMz(double mass){
		// These setters only store values; nothing is recalculated until execCalculation runs.
		param.prcMass=mass;
	}
	public void setPrecursorMargin(double margin){
		param.marginMassPrc=margin;
	}
	public void setMsnMargin(double margin){
		param.marginMassMsn=margin;
	}
	public void setMsnData(ArrayList<Ion> data){
		param.msnData=data;

	}
	public void setFrgTable(){
		manager.serviceFrgInfo.setTableData(param.msnData,param.prcMass,param.marginMassMsn,param.massToHitIon);
	}
	public void setMsnPanel(){
		manager.serviceGPanelMs.setFragmentData(param.msnData);
		manager.serviceGPanelMs.setPrecursorData(param.msnData, param.prcMass);
		manager.serviceGPanelMs.redraw();
	}

	//表を設定する
	public void refreshTable(){
		// Sorting mode 1 sets the row order that tableRowSelected relies on when indexing
		// hitResults.
		hitResults=FlavonoidSearch.sortHitResults(hitResults,1);
		Object[][] data=LogicMain.getTableData(hitResults,1);
		table.setTableData(data);

		table.refreshTableData();
	}
	public void enterExample(){
		// Only fills the input fields with a sample precursor and peak list of mass and intensity
		// lines; nothing is parsed or calculated.
		panel.getTxtPrcMass().setText("287.055");
		panel.getTxtPrcMass().setCaretPosition(0);
		String ms2Text="153.0179	14430"+"\n"
			+"121.026	7115"+"\n"
			+"287.0556	4687"+"\n"
			+"213.0555	3860"+"\n"
			+"165.0185	3685"+"\n"
			+"157.0646	2671"+"\n"
			+"137.022	2665"+"\n"
			+"258.053	2058"+"\n"
			+"68.9872	1822"+"\n"
			+"107.0454	1744";
		panel.getTxtMs2().setText(ms2Text);
		panel.getTxtMs2().setCaretPosition(0);
	}
	public void clearData(){
		panel.getTxtPrcMass().setText("");
		panel.getTxtMs2().setText("");
		// Parameters are reset first so the panel, fragment table and input fields below all
		// redraw from the emptied state.
		param.msnData.clear();
		param.prcMass=0;
		param.selectedIon=null;
		param.massToHitIon=null;
		setMsnPanel();
		setFrgTable();
		manager.serviceSubstInfo.clearTable();
		clearTable();
		window.getPanel().setParametersToPanel();
	}
}
