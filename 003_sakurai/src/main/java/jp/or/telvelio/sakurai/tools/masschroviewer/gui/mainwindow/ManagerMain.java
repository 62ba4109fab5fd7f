/*
 * Keeps one lazily created instance holding references to the viewer's services, helpers and
 * settings. Most of these are public fields that other classes read and assign directly. The main
 * service is created only by setServiceMain, and the mol-view service on first request. Other
 * fields stay null until assigned elsewhere. Each sample entry pairs a chromatogram service with a
 * data-list service and links both back to the pair.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow;

import com.vellanex.tool.chemcalc.main.ServiceMainChemCalc;

import java.util.ArrayList;

import jp.or.telvelio.sakurai.tools.masschroviewer.gui.adductview.ServiceAdductView;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.checkFilePanel.ServiceCheckFile;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.datalistpanel.ServiceDataList;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.fstool.ServiceFsTool;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.masschrowindow.ServiceMassChro;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.massruler.MyMassRuler;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.mfsearcher.ServiceMFS;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.molview.ServiceMolView;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.ms2view.ServiceMs2View;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.ms2viewer.ServiceMs2Viewer;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.other.ServiceFormulaCalculator;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.projectmanager.ServicePrjManager;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.projectmanager.entity.ServiceSample;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.rangepanel.ServiceRange;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.setting.ServiceSetting;
import jp.or.telvelio.sakurai.util.converter.xmltobin.McvBinConverter;
import jp.or.telvelio.sakurai.util.history.ManagerHistory;
import jp.or.telvelio.sakurai.util.mfcalculator.MfCalculator;
import jp.or.telvelio.sakurai.util.myproperties.MyProperties;
import jp.or.telvelio.sakurai.util.newversionchecker.VersionInfo;

/**
 * Singleton that holds the services shared between the application's windows.
 */
public class ManagerMain {

	/**
	 * Holds the single instance, created on the first getInstance call.
	 */
	private static ManagerMain manager=null;

	/**
	 * Stays null until addSampleService or getSampleServices runs. delSampleService reads it
	 * without a null check.
	 */
	public ArrayList<ServiceSample> sampleServices=null;
	

	private ServiceRange rangeService = null;
	private ServiceCheckFile checkfileService=null;
	private MfCalculator mfcalc=null;
	private ServiceAdductView addactViewService=null;
	
	public ServiceMs2View ms2viewService = null;
	public ServiceFormulaCalculator serviceFormulaCalculator = null;
	public ServiceMFS serviceMFSearcher = null;
	public ServiceMs2Viewer serviceMs2Viewer = null;
	public ServiceSetting serivceSetting = null;
	public ServiceMolView serviceMolView = null;
	public ServiceMainChemCalc serviceFragmentCalculator = null;
	public ServiceFsTool serviceFsTool = null;
	public ServicePrjManager servicePrjManager = null;
	public MyMassRuler massRuler=null;
	
	public McvBinConverter serviceBinConverter = null;
	
	public ServiceMain serviceMain = null;
	
	public MyProperties systemProperties;
	
	public ManagerHistory managerHistory = null;
	
	public VersionInfo versionInfo;
	
	public boolean isClosingAll = false;
	
	
	private ManagerMain()
	{
	}

	/**
	 * The first call creates the instance, and every later call returns that same object.
	 */
	public static ManagerMain getInstance()
	{
		if (manager == null)
		{
			manager = new ManagerMain();
		}

		return manager;
	}
	
	public void setServiceMain(){
		
		// Creates the main service only once, so repeated calls keep the existing instance and its
		// windows.
		if(this.serviceMain == null) serviceMain = new ServiceMain();
		
	}
	
	/**
	 * Each call builds a new pair and stores it as sampleService on both given services, replacing
	 * any earlier link they had. Calling twice with the same two services therefore adds two
	 * entries unless ServiceSample.equals treats the pairs as equal.
	 */
	public void addSampleService(ServiceMassChro mservice,ServiceDataList dservice){
		if(this.sampleServices==null) this.sampleServices=new ArrayList<ServiceSample>();
		ServiceSample service=new ServiceSample();

		service.setMasschroService(mservice);
		service.setDatalistService(dservice);
		
		mservice.sampleService = service;
		dservice.sampleService = service;
		
		if(!this.sampleServices.contains(service)) this.sampleServices.add(service);
		
	}

	public ArrayList<ServiceSample> getSampleServices(){
		// Creating the empty list here means callers never get null and can iterate right away.
		if(this.sampleServices==null) this.sampleServices=new ArrayList<ServiceSample>();
		return this.sampleServices;
	}

	/**
	 * Removes only the first entry that is the same object (==), not one that is merely equal.
	 * Nothing happens when the entry is absent. It throws NullPointerException if the list was
	 * never created.
	 */
	public void delSampleService(ServiceSample service){
		int index=-1;
		for(int i=0;i<this.sampleServices.size();i++){
			if(this.sampleServices.get(i)==service){
				index=i;
				break;
			}
		}
		if(index!=-1) this.sampleServices.remove(index);
		
	}

	/**
	 * @return the rangeService
	 */
	public ServiceRange getRangeService() {
		return rangeService;
	}

	/**
	 * @param rangeService the rangeService to set
	 */
	public void setRangeService(ServiceRange rangeService) {
		this.rangeService = rangeService;
	}

	/**
	 * @return the checkfileService
	 */
	public ServiceCheckFile getCheckfileService() {
		return checkfileService;
	}

	/**
	 * @param checkfileService the checkfileService to set
	 */
	public void setCheckfileService(ServiceCheckFile checkfileService) {
		this.checkfileService = checkfileService;
	}

	/**
	 * @return the mfcalc
	 */
	public MfCalculator getMfcalc() {
		return mfcalc;
	}

	/**
	 * @param mfcalc the mfcalc to set
	 */
	public void setMfcalc(MfCalculator mfcalc) {
		this.mfcalc = mfcalc;
	}

	/**
	 * @return the addactViewService
	 */
	public ServiceAdductView getAddactViewService() {
		return addactViewService;
	}

	/**
	 * @param addactViewService the addactViewService to set
	 */
	public void setAddactViewService(ServiceAdductView addactViewService) {
		this.addactViewService = addactViewService;
	}
	
	/**
	 * The public field may still be null when read directly. This getter creates the service on
	 * first use and returns the same one afterwards.
	 */
	public ServiceMolView getServiceMolView(){
		if(serviceMolView==null){
			serviceMolView = new ServiceMolView();
		}
		return this.serviceMolView;
	}
	
}
