/*
 * Controls one mass chromatogram internal window for a scan file. The constructor builds the
 * window and parameters, links the graph panel back to this service, and adds the window to the
 * parent's desktop. plotData then loads the file and sets up the named layers. The *Synchronized
 * and resizeWindowSync methods copy the view range, color strength or window size to every other
 * sample's window that has synchronize on and the same index. This service itself is skipped,
 * which stops a change from looping back.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.masschrowindow;

import java.awt.Color;
import java.awt.event.MouseWheelEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow.LogicMain;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow.ManagerMain;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow.ServiceMain;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.projectmanager.entity.ServiceSample;
import jp.or.telvelio.sakurai.tools.masschroviewer.impl.IService;
import jp.or.telvelio.sakurai.util.graphpanel.entity.HeatmapData;
import jp.or.telvelio.sakurai.util.graphpanel.entity.Layer;
import jp.or.telvelio.sakurai.util.graphpanel.entity.PlotData;

public class ServiceMassChro {
	private ServiceMain parent = null;
	public ServiceSample sampleService = null;
	private WindowMassChro window=null;
	private MyGraphPanel graphPanel=null;
	private LogicMassChro logic=null;
	private ParameterMassChro param=null;

	private File file=null;
	/**
	 * Order matters: param must exist before it is handed to the panel, and graphPanel must be
	 * fetched before the axis titles are set and before initializeSetting reads both.
	 */
	public ServiceMassChro(File file, ServiceMain parent) {

		this.file=file;
		this.parent = parent;

		window=new WindowMassChro();
		param=new ParameterMassChro();
		window.getMainPanel().setParameter(param);
		graphPanel=getGraphPanel();
		graphPanel.getParameter().axisTitleX="RT";
		graphPanel.getParameter().axisTitleY="m/z";

		graphPanel.setService(this);
		LogicMain.setLookAndFeel(window);
		this.parent.getWindow().getMainPanel().getDesktopPane().add(window);
		window.setTitle(file.getName());

		LogicMassChro.setIFrameLocation(this);
		window.setVisible(true);

		initializeSetting();
	}
	private void initializeSetting() {
		//設定サービスの値をパラメータに反映する
		ManagerMain manager = ManagerMain.getInstance();
		param.loadCutoff=manager.serivceSetting.param.cutoffLoadSignal;
		graphPanel.getParameter().drawHeatMapSkipFactor=
			manager.serivceSetting.param.cutoffDraw;
		graphPanel.getParameter().drawSleepTime=
			manager.serivceSetting.param.drawWait;
	}

	/**
	 * Forwards the rectangle from the Ctrl+right-drag to the adduct view service.
	 */
	public void getSelectedIons(double rtMin, double rtMax, double mzMin, double mzMax) {
		ManagerMain manager = ManagerMain.getInstance();
		manager.getAddactViewService().getSelectedIons(rtMin, rtMax, mzMin, mzMax);
	}
	public File getScanFile() {
		return file;
	}
	public void setForAdductData(boolean b) {
		param.setForAdductData(b);
	}

	public boolean isForAdductData() {
		return param.isForAdductData();
	}

	/**
	 * Returns false and shows an error dialog when the loader returns null or throws
	 * NumberFormatException. Any other exception is not caught here. On success, the initial color
	 * strength is set before the layers are drawn.
	 */
	public boolean plotData() {
		boolean result=true;

		try{

			HeatmapData data=LogicMassChro.getMcvBinaryData(file, param); //ファイルのフォーマットに問題があると、例外を生じる。
			if (data!=null) {
				LogicMassChro.setInitialColorStrength(data); //最初にcolorStrengthValueCurrentを設定する。
				drawData(data);
			} else {
				JOptionPane.showMessageDialog(
				window,
				"No data to display!", //msg
				"Error!",							 //title
				JOptionPane.ERROR_MESSAGE);
				result=false;
			}

		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(
			window,
			file.getPath()+" is invalid file!", //msg
			"Error!",							 //title
			JOptionPane.ERROR_MESSAGE);
			result=false;
		}

		return result;
	}

	/**
	 * Copies this panel's current visible range to peer windows. With three windows whose indexes
	 * are A, A and B, all synchronized, a pan in the first A redraws only the second A. Nothing
	 * happens when this window is not synchronized.
	 */
	public void drawSynchronized() {
		if (!param.isSynchronize()) return;
		//自分(this)と同じsynchronizeIndexを持つ全てのlistを同じ範囲に描画する。
		String index = param.getSynchronizeIndex();
		ManagerMain manager = ManagerMain.getInstance();
		ArrayList <ServiceSample> ss=manager.getSampleServices();
		for (ServiceSample s : ss){
			if (s.getMasschroService()==this) continue;
			ParameterMassChro p=s.getMasschroService().getParameter();
			if (p.isSynchronize() && p.getSynchronizeIndex().equals(index)){
				s.getMasschroService().getGraphPanel().drawPart(
				graphPanel.getParameter().axisCurrentMinX,
				graphPanel.getParameter().axisCurrentMaxX,
				graphPanel.getParameter().axisCurrentMinY,
				graphPanel.getParameter().axisCurrentMaxY,
				true);
			}
		}
	}

	/**
	 * Passes the wheel event to each peer with the same index so their heatmap intensity changes
	 * together; this window is skipped.
	 */
	public void changeColorStrengthSynchronized(MouseWheelEvent e) {
		if (!param.isSynchronize()) return;
		//自分(this)と同じsynchronizeIndexを持つ全てのlistの色の強さを変える。
		String index = param.getSynchronizeIndex();
		ManagerMain manager = ManagerMain.getInstance();
		ArrayList <ServiceSample> ss=manager.getSampleServices();
		for (ServiceSample s : ss){
			if (s.getMasschroService()==this) continue;
			ParameterMassChro p=s.getMasschroService().getParameter();
			if (p.isSynchronize() && p.getSynchronizeIndex().equals(index)){
				s.getMasschroService().changeColorStrength(e);
			}
		}
	}
	private void changeColorStrength(MouseWheelEvent e) {
		graphPanel.getLogic().changeColorStrength(e);
	}

	/**
	 * Returns null before the window exists; the constructor creates the window first, so later
	 * calls get the panel.
	 */
	public MyGraphPanel getGraphPanel() {
		if (window==null) return null;
		return window.getMainPanel().getGraphPanel();
	}


	/**
	 * Registers the layers by name: heatmap, four peak lists, an empty ms2prec, and the
	 * custom-drawn massRuler and centerMarker. These names are what MyGraphPanel's draw hooks test
	 * for. One full draw follows. This overload takes plot points and uses heatmap mode
	 * HEATMAP_CHROMAT_VIEW.
	 */
	private void drawData(ArrayList<PlotData> plotData) {

		ManagerMain manager = ManagerMain.getInstance();

		//初期のcolorStrengthを取得する
		double colorStrength=manager.servicePrjManager.getInitialColorStrength();

		graphPanel.setLayer(plotData,"main",true)
		.setDrawMode(Layer.DRAW_MODE_HEATMAP_CHROMAT_VIEW)
		.setHeatmapColor(Color.red) //変更可能
		.setHeatmapResolutionY(0.00001) //Y軸方向のハイレゾの精度
		.setDrawColorGradation(true) //プロットの色が変化する
		.setColorChangeable(true)
		.setColorStrengthBase(colorStrength) //colorStrengthの範囲
		.setColorStrengthBaseType( //colorStrengthの基準とする値
				Layer.COLOR_STRENGTH_BASE_TYPE_DEFINED_VALUE);

		graphPanel.setLayer(manager.getCheckfileService().getParameter().plotDataPeakListSelected,"peakListSelected",false)
		.setDrawMode(Layer.DRAW_MODE_SCATTER_PLOT)
		.setSymbolType(Layer.SYMBOL_TYPE_CUSTOM)
		.setDrawColorGradation(false)
		.setColorChangeable(false);

		graphPanel.setLayer(manager.getCheckfileService().getParameter().plotDataPeakListAll,"peakListAll",false)
		.setDrawMode(Layer.DRAW_MODE_SCATTER_PLOT)
		.setSymbolType(Layer.SYMBOL_TYPE_CUSTOM)
		.setDrawColorGradation(false)
		.setColorChangeable(false);

		graphPanel.setLayer(manager.getCheckfileService().getParameter().plotDataPeakListValid,"peakListValid",false)
		.setDrawMode(Layer.DRAW_MODE_SCATTER_PLOT)
		.setSymbolType(Layer.SYMBOL_TYPE_CUSTOM)
		.setDrawColorGradation(false)
		.setColorChangeable(false);

		graphPanel.setLayer(manager.getCheckfileService().getParameter().plotDataPeakListChecked,"peakListChecked",false)
		.setDrawMode(Layer.DRAW_MODE_SCATTER_PLOT)
		.setSymbolType(Layer.SYMBOL_TYPE_CUSTOM)
		.setDrawColorGradation(false)
		.setColorChangeable(false);

		ArrayList <PlotData> dummy=null;
		graphPanel.setLayer(dummy,"ms2prec",false)
		.setDrawMode(Layer.DRAW_MODE_SCATTER_PLOT)
		.setSymbolType(Layer.SYMBOL_TYPE_CUSTOM)
		.setDrawColorGradation(false)
		.setColorChangeable(false);

		graphPanel.setLayerNull("massRuler",false)
		.setDrawMode(Layer.DRAW_MODE_CUSTOM)
		.setSymbolType(Layer.SYMBOL_TYPE_CUSTOM)
		.setDrawColorGradation(false)
		.setColorChangeable(false);

		graphPanel.setLayerNull("centerMarker",false)
		.setDrawMode(Layer.DRAW_MODE_CUSTOM)
		.setSymbolType(Layer.SYMBOL_TYPE_CUSTOM)
		.setDrawColorGradation(false)
		.setColorChangeable(false);

		graphPanel.drawFull();
	}
	/**
	 * Same layer setup as the list overload, but takes HeatmapData and uses mode
	 * HEATMAP_CHROMAT_VIEW_2; this is the path plotData uses.
	 */
	private void drawData(HeatmapData data) {
		ManagerMain manager = ManagerMain.getInstance();

		//初期のcolorStrengthを取得する
		double colorStrength=manager.servicePrjManager.getInitialColorStrength();

		graphPanel.setLayer(data,"main",true)
		.setDrawMode(Layer.DRAW_MODE_HEATMAP_CHROMAT_VIEW_2)
		.setHeatmapColor(Color.red) //変更可能
		.setHeatmapResolutionY(0.00001) //Y軸方向のハイレゾの精度
		.setDrawColorGradation(true) //プロットの色が変化する
		.setColorChangeable(true)
		.setColorStrengthBase(colorStrength) //colorStrengthの範囲
		.setColorStrengthBaseType( //colorStrengthの基準とする値
				Layer.COLOR_STRENGTH_BASE_TYPE_DEFINED_VALUE);

		graphPanel.setLayer(manager.getCheckfileService().getParameter().plotDataPeakListSelected,"peakListSelected",false)
		.setDrawMode(Layer.DRAW_MODE_SCATTER_PLOT)
		.setSymbolType(Layer.SYMBOL_TYPE_CUSTOM)
		.setDrawColorGradation(false)
		.setColorChangeable(false);

		graphPanel.setLayer(manager.getCheckfileService().getParameter().plotDataPeakListAll,"peakListAll",false)
		.setDrawMode(Layer.DRAW_MODE_SCATTER_PLOT)
		.setSymbolType(Layer.SYMBOL_TYPE_CUSTOM)
		.setDrawColorGradation(false)
		.setColorChangeable(false);

		graphPanel.setLayer(manager.getCheckfileService().getParameter().plotDataPeakListValid,"peakListValid",false)
		.setDrawMode(Layer.DRAW_MODE_SCATTER_PLOT)
		.setSymbolType(Layer.SYMBOL_TYPE_CUSTOM)
		.setDrawColorGradation(false)
		.setColorChangeable(false);

		graphPanel.setLayer(manager.getCheckfileService().getParameter().plotDataPeakListChecked,"peakListChecked",false)
		.setDrawMode(Layer.DRAW_MODE_SCATTER_PLOT)
		.setSymbolType(Layer.SYMBOL_TYPE_CUSTOM)
		.setDrawColorGradation(false)
		.setColorChangeable(false);

		ArrayList <PlotData> dummy=null;
		graphPanel.setLayer(dummy,"ms2prec",false)
		.setDrawMode(Layer.DRAW_MODE_SCATTER_PLOT)
		.setSymbolType(Layer.SYMBOL_TYPE_CUSTOM)
		.setDrawColorGradation(false)
		.setColorChangeable(false);

		graphPanel.setLayerNull("massRuler",false)
		.setDrawMode(Layer.DRAW_MODE_CUSTOM)
		.setSymbolType(Layer.SYMBOL_TYPE_CUSTOM)
		.setDrawColorGradation(false)
		.setColorChangeable(false);

		graphPanel.setLayerNull("centerMarker",false)
		.setDrawMode(Layer.DRAW_MODE_CUSTOM)
		.setSymbolType(Layer.SYMBOL_TYPE_CUSTOM)
		.setDrawColorGradation(false)
		.setColorChangeable(false);

		graphPanel.drawFull();
	}

	public void dragImage(double xmin,double xmax,double ymin,double ymax,boolean trimData){

	}
	public void setDataListActive(){
		if(sampleService!=null)
			sampleService.getDatalistService().getAddDataList().getRdoActive().setSelected(true);
	}
	/**
	 * True only when a sample service is attached and its data-list "active" radio button is
	 * selected.
	 */
	public boolean isInternalFrameActive(){
		if(sampleService!=null&&sampleService.getDatalistService().getAddDataList().getRdoActive().isSelected())
			return true;
		else
			return false;
	}

	public void delDataList(){
		parent.closeOne(this);
	}
	/**
	 * Copies this window's size to synchronized peers only while this window is selected; peers
	 * resized by setSize are not selected, so they return early instead of resizing back. The
	 * global enableWindowSync switch must also be on.
	 */
	public void resizeWindowSync() {
		if (!window.isSelected()) return; //ウィンドウがアクティブでない。activeでない場合にここ処理されるのを防ぐ。
		if (!param.isSynchronize()) return;

		ManagerMain manager = ManagerMain.getInstance();
		if (!manager.servicePrjManager.param.enableWindowSync) return;

		String index = param.getSynchronizeIndex();
		ArrayList <ServiceSample> ss=manager.getSampleServices();
		for (ServiceSample s : ss){
			if (s.getMasschroService()==this) continue;
			ParameterMassChro p=s.getMasschroService().getParameter();
			if (p.isSynchronize() && p.getSynchronizeIndex().equals(index)){
				s.getMasschroService().getWindow().setSize(window.getSize());
			}
		}
	}

	public ParameterMassChro getParameter() {
		return param;
	}
	public void setParentService(IService parent) {
		this.parent=(ServiceMain)parent;
	}
	public ServiceMain getParentService() {
		return this.parent;
	}
	public WindowMassChro getWindow() {
		return window;
	}
	public void setWindowVisible(boolean b) {
		window.setVisible(b);
	}
	public boolean isWindowVisible() {
		return window.isVisible();
	}
}
