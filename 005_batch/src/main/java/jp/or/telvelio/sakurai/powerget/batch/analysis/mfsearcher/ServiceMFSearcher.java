/*
 * Wires one molecular-formula search: it holds a parameter object, a shared data object and the
 * logic built over both. The constructor prepares everything in a fixed order. Callers read or
 * replace the parameters, then call doSearch and read the results from getData.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.mfsearcher;

import java.io.File;
import java.util.ArrayList;

import jp.or.telvelio.sakurai.powerget.batch.classes.ClassCalculatorMF;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassDBSearchResult;
import jp.or.telvelio.sakurai.powerget.batch.classes.ClassIonizationMode;
import jp.or.telvelio.sakurai.powerget.batch.main.ParamMain;

public class ServiceMFSearcher 
{
    private ManagerMFSearcher manager = null;
    private DataMFSearcher data = null;
	private ParamMFSearcher param = null;
	private LogicMFSearcher logic = null;
	private ClassCalculatorMF calcMF = null;

	public ServiceMFSearcher()
	{
        // The steps run in this order because logic must exist before getDBVersion is called. The
        // calculator is loaded from the isotope file and registered with the shared manager first.
        manager = ManagerMFSearcher.getInstance();
        data = new DataMFSearcher();
		param = new ParamMFSearcher();
		calcMF = new ClassCalculatorMF(ParamMain.FILE_ISOTOPE_INI);
		manager.setCalcMF(calcMF);
		logic = new LogicMFSearcher(param, data);
		getDBVersion();
	}
	
	/**
	 * Switches on two database flags and the 13C check on the current parameters. It then runs a
	 * search and prints each filtered result, followed by the filtered and total counts.
	 */
	public void TestSearch()
	{
	    param.searchDbExactmass  = false;
	    param.searchDbExactmass_hr2  = true;
	    param.searchDbFlavViewer  = false;
	    param.searchDbHmdb  = false;
	    param.searchDbKegg  = true;
	    param.searchDbKnapsack  = false;
	    param.searchDbKomics  = false;
	    param.searchDbLipidMaps  = false;
	    param.searchDbPep1000  = false;
	    param.searchDbPubchem = false;
	    param.marginMass = 1.0;
	    param.isEnabledRatio13c = true;
		doSearch();
		if(data.searchResultFiltered != null)
		{
		    for(ClassDBSearchResult re : data.searchResultFiltered)
		    {
	            System.out.println(re.toString());
		    }
		    System.out.println("here: " + data.searchResultFiltered.size() + " / " + data.searchResultAll.size());
		}
		else
		{
		    System.out.println("Not found");
		}
	}
	
    public ArrayList<ParamMFSearcher> getParameterSequence(File file)
    {
        return logic.getParameterSequence(file);
    }

    /**
     * Returns the instance the service holds, not a copy.
     */
    public ParamMFSearcher getParameter()
	{
		return param;
	}
	
	public void setParameter(ParamMFSearcher param)
	{
		this.param = param;
		// logic is rebuilt because it was constructed over the previous parameter object. data is
		// kept, so earlier results and ionization modes remain.
		logic = new LogicMFSearcher(this.param, data);
	}
	
	public DataMFSearcher getData()
	{
	    return data;
	}
	public void doSearch()
	{
	    logic.doSearch();
	}
	public void setIonizationModes(ArrayList<ClassIonizationMode> ionizationModes)
	{
	    data.ionizationMode = ionizationModes;
	}
    /**
     * The database version is stored on data when the service is constructed.
     */
    private void getDBVersion()
    {
        data.dbUpdateInfo = logic.getDbVersion();
    }
}
