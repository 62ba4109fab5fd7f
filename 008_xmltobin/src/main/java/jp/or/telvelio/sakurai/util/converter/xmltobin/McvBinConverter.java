package jp.or.telvelio.sakurai.util.converter.xmltobin;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;

import jp.or.telvelio.sakurai.util.converter.xmltobin.main.LogicMain;
import jp.or.telvelio.sakurai.util.converter.xmltobin.main.ServiceMain;
import jp.or.telvelio.sakurai.util.graphpanel.entity.HeatmapData;
import jp.or.telvelio.sakurai.util.graphpanel.entity.HeatmapDataDouble;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Scan;

/**
 * Static entry points delegate to LogicMain. An instance keeps only the service made by
 * getService(Component), and setVisible acts on that service.
 */
public class McvBinConverter {

	/**
	 * version
	 */
	public static final String VERSION = "1.1.0";

	/**
	 * GUI service created by getService(Component)
	 */
	public ServiceMain service = null;



	/**
	 * Input : MS data(Scan data)
	 * Output : Heat-map data (m/z as double)
	 * @param ret
	 * @return
	 */
	public static HeatmapDataDouble convertToBinDouble(ArrayList<Scan> ret){
		return LogicMain.convertToBinDouble(ret);
	}

	/**
	 * Input : MS data(Scan data)
	 * Output : Heat-map data (m/z as float)
	 * @param ret
	 * @return
	 */
	public static HeatmapData convertToBinFloat(ArrayList<Scan> ret){
		return LogicMain.convertToBinFloat(ret);
	}


	/**
	 * Load a mcv bin file (zstd compressed)
	 * @param zstdFile
	 * @return
	 */
	public static HeatmapData getHeatmapDataZstd(File zstdFile){
		return LogicMain.getHeatmapDataZstd(zstdFile);
	}

	/**
	 * Save heat-map data in mcv bin format (zstd compressed)
	 * @param outFile
	 */
	public static void saveToBinZipZstd(HeatmapData data, File outFile){
		LogicMain.saveToBinZipZstd(data, outFile);
	}



	/**
	 * Starts the GUI
	 * @param args
	 */
	public static void main(String[] args) {
		new ServiceMain();
	}

	/**
	 * default constructor : GUI
	 */
	public static ServiceMain getService(){
		// The service made here is not stored in the service field, so setVisible on an instance
		// has no effect on it.
		ServiceMain sc = new ServiceMain(null);
		return sc;
	}

	/**
	 * target constructor : GUI
	 * @param parent
	 */
	public ServiceMain getService(Component parent){
		this.service = new ServiceMain(parent);
		return this.service;
	}

	/**
	 * Show the dialog
	 * @param b
	 */
	public void setVisible(boolean b){
		// Does nothing until getService(Component) has run.
		if(this.service != null){
			this.service.setVisible(b);
		}
	}
}
