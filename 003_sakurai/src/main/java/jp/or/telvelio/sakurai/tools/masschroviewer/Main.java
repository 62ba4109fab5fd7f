/*
 * Starts one of four tools chosen by the first command-line argument. "--ms2viewer",
 * "--mfsearcher" and "--formulacalculator" each construct that tool's entry object. Anything else,
 * including no arguments at all, opens the main viewer through the ManagerMain singleton.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer;

import jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow.ManagerMain;
import jp.or.telvelio.sakurai.tools.mfsearcher.MFSearcherMain;
import jp.or.telvelio.sakurai.tools.ms2viewer.MainMs2Viewer;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.ParamMain;

public class Main {
	public static boolean isRelease = true;
	public static final String VERSION = "2.1.0";
	
	public static void main(String[] args) {

		@SuppressWarnings("unused")
		Main main = new Main(args);
	}
	
	public Main(String[] args){
		// Only args[0] is checked, by exact case-sensitive match, and any further arguments are
		// ignored; the length test keeps an empty array from throwing.
		if(args.length>0 && args[0].equals("--ms2viewer")){
			startMs2Viewer();			
		}else if(args.length>0 && args[0].equals("--mfsearcher")){
			startMFSearcher();
		}else if(args.length>0 && args[0].equals("--formulacalculator")){
			this.startFormulaCalculator();
		}else{
			startApplication();
		}
	}
	
	public void startApplication(){
		ManagerMain manager = ManagerMain.getInstance();
		// The setter must run first, because serviceMain is read on the very next line.
		manager.setServiceMain();
		manager.serviceMain.mainMassChroViewer();
	}
	
	public void startMs2Viewer(){
		@SuppressWarnings("unused")
		MainMs2Viewer main = new MainMs2Viewer(ParamMain.LAUNCH_MODE_DISTRIBUTE);		
	}
	
	public void startMFSearcher(){
		@SuppressWarnings("unused")
		MFSearcherMain ms2viewer = new MFSearcherMain();
	}
	
	public void startFormulaCalculator(){
		@SuppressWarnings("unused")
		jp.or.telvelio.sakurai.tools.formulacalculator.Main calc = new jp.or.telvelio.sakurai.tools.formulacalculator.Main();
	}
}
