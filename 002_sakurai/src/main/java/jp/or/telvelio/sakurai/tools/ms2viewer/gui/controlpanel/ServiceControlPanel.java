/*
 * Wires the control panel together and routes user actions between the panel, the logic object,
 * the shared parameters and the parent service. The constructor builds the panel, logic and
 * parameters, links them, then prepares an empty table. Selection and fragment actions read the
 * shared parameters, call the logic, and pass the results to the parent service for drawing. The
 * parent is null until setParentService runs, so every drawing call depends on it being set first.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.controlpanel;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JTextField;

import jp.or.telvelio.sakurai.tools.ms2viewer.gui.controlpanel.entity.TableData;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.ManagerMain;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.ParamMain;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.ServiceMain;
import jp.or.telvelio.sakurai.tools.ms2viewer.impl.IService;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Scan;

public class ServiceControlPanel implements IService {

	private ServiceMain parent=null;
	private WindowControlPanel window=null;
	public PanelControlPanel panel=null;
	private LogicControlPanel logic=null;
	
	public ParameterControlPanel param=null;
	private TableControlPanel table=null;
	
	/**
	 * Order matters here: the panel must exist before it is given this service and the parameters,
	 * and the parameters must be filled before setParametersToPanel copies them into the controls.
	 */
	public ServiceControlPanel() {
		
		showAsPanel();
		logic=new LogicControlPanel();
		param= new ParameterControlPanel();
		param.paramMain=ManagerMain.getInstance().serviceMain.param;
		
		panel.setService(this);
		
		panel.setParameter(param);
		panel.setShowHide(false);
		
		// A failure while filling the controls is only printed, so construction still finishes
		// with whatever values were set.
		try{
			panel.setParametersToPanel();
		}catch(Exception e){
			e.printStackTrace();
		}
		
		table=panel.getScrollTable();
		table.setService(this);
		// A null data array gives a table that has column headers but no rows.
		refreshTable(null);
		
		logic.setService(this);
	}

	
	private void showAsPanel(){
		panel= new PanelControlPanel();
	}
	
	private void showAsWindow(){
		
		window= new WindowControlPanel();
		panel=(PanelControlPanel) window.getMainPanel();
		
		window.setAdherable(true);
	}
	
	
	/**
	 * Picks the scan-based or binary-based search from the global data type; any other type does
	 * nothing.
	 */
	public void doSelectFragment(){
		
		// data type 0: scan data, 1: binary data
		if(ManagerMain.getDataType()==ParamMain.DATA_TYPE_SCANS){
			ArrayList<Scan> selectedScans=logic.doSelectFragment(param);
			parent.drawSelectedFragments(selectedScans);
		}else if(ManagerMain.getDataType()==ParamMain.DATA_TYPE_BINARY){
			ArrayList<Integer> selectedPrecIds=logic.doSelectFragmentFromBinary(param);
			System.out.println("found: "+selectedPrecIds.size());
			parent.drawSelectedFragmentsFromBinary(selectedPrecIds);
		}
		
	}
	
	public void resetSelectFragment(){
		parent.drawSelectedFragments(null);
	}
	
	public TableControlPanel getTablePanel(){
		return table;
	}
	
	public void setSelectedTableData(TableData td){
		logic.setSelectedTableData(td,param);
	}
	
	public void refreshTable(Object[][] data){
		table.setSortable(true);
		table.setTableColumnNames(TableData.getColumnHeader());
		table.setTableData(data);
        table.setColumnDecimalPoint(4, 5, true, true, false);
		table.refreshTableData();
	}
	
	
	public void selectData(){
		// -1 means no row is selected. The model index, not the view index, is used, so sorting
		// the table still maps to the same entry in param.tableRecords. This requires that list to
		// be in the same order as the table data.
		int i=table.getSelectedRowModelIndex();
		
		if(i!=-1){
			TableData d=param.tableRecords.get(i);
			parent.drawMs2(d);
		}
	}
	
	public void selectDataForMassChro(){
		// Each selected model index is resolved to its record in param.tableRecords, and all
		// records are then sent to the parent together in one call.
		int[] indices=table.getSelectedRowModelIndices();
		
		if(indices!=null && indices.length>0){

			ArrayList<TableData> data= new ArrayList<TableData>();
			
			for(int index:indices){
				TableData d=param.tableRecords.get(index);
				data.add(d);
			}
			parent.drawSelectedMs2MassChro(data);
		}
		
	}

	public void setTestData(){
		System.out.println("Start Test");
		
		ManagerMain m=ManagerMain.getInstance();
		m.setAllMsFile(param.allMsFile);
		
	}
	
	public void setTestData2(){
		
		param.allMsFile=new File("data/Dynamic_Exclusion_orbi_Reject_ms_10ppm(FTMS_+_c_ESI_Full_ms_[100.00-1500.00]).txt");
		// 50d/1000d evaluates to 0.05.
		param.paramMain.massMargin_findPrecursor=50d/1000d;
		
		ManagerMain m=ManagerMain.getInstance();
		m.setAllMsFile(param.allMsFile);
		
		setData();
		
	}
	
	public void setTestData3(){
		
		param.allMsFile=new File("data/Parsley_Cont_leaf_MS3top1_FT_2h.txt");
		param.paramMain.massMargin_findPrecursor=50d/1000d;
		
		ManagerMain m=ManagerMain.getInstance();
		m.setAllMsFile(param.allMsFile);
		
		setData();
		
	}
	
	

	public void setData(){
		logic.setDataOneFile(param);
	}
	
	
	
	public void selectFullMsFile(JTextField txt){
		logic.selectFullMsFile(param,txt);
		if(param.allMsFile!=null){
			System.out.println(param.allMsFile.getName());
		}
	}
	
	/**
	 * The file is stored through the logic, which also updates the panel's file text field, and
	 * then loading starts right away.
	 */
	public void setFullMsFile(File file){
		logic.setFullMsFile(param,panel.getTxtFileFullMs(),file);
		panel.do_loadData();
	}
	
	/**
	 * Builds the window around this service's panel on first call, so later calls reuse it.
	 */
	public void setWindowToDesktop(){
		if(window==null){
			window= new WindowControlPanel();
			window.setContentPane(panel);
			window.setAdherable(true);
		}
		// The window is added to the desktop on every call, including repeated calls.
		parent.getWindow().getDesktopPane().add(window);
	}
	
	
	
	
	
	@Override
	public void setParentService(IService parentservice) {
		// The parent must be a ServiceMain, or this cast throws ClassCastException.
		parent=(ServiceMain) parentservice;
	}

	@Override
	public IService getParentService() {
		return parent;
	}


	public WindowControlPanel getWindow(){
		return window;
	}
	
	public PanelControlPanel getMainPanel(){
		return panel;
	}

}
