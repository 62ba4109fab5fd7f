/*
 * Controller for the parallel view: it owns the panel and the parameter object, and passes each
 * call on to every frame service in the shared list. Plot data comes from the first
 * mass-chromatogram service held by ManagerMain and goes to every frame. setLayout stacks the
 * frames top to bottom, one row height apart, and runs again whenever the panel or a frame is
 * resized.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.parallelview;

import java.awt.Dimension;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;

import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.ManagerMain;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow.ServiceMain;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.masschrowindow.ServiceMassChro;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.parallelview.frame.IFrameParallelView;
import jp.or.telvelio.sakurai.tools.ms2viewer.gui.parallelview.frame.ServiceIFrameParallelView;
import jp.or.telvelio.sakurai.tools.ms2viewer.impl.IService;

public class ServiceParallelView implements IService
{
	private ManagerMain manager = ManagerMain.getInstance();
	private ServiceMain parent;
	private PanelParallelView panel;
	private ParameterParallelView param;

	public ServiceParallelView()
	{
		panel = new PanelParallelView();
		// The panel calls back into setLayout on resize, so the link is made right after the panel
		// is created.
		panel.setService(this);

		param = new ParameterParallelView();

		// param must exist first, because createFrameServices reads it; at this point the list is
		// null, so an empty list is made.
		createFrameServices();
	}



	/** plot data */
	public void setPlotData()
	{
		param.plotData = ((ServiceMassChro)manager.getMassChroServices().get(0)).getPlotDataFullMs();

		for (ServiceIFrameParallelView sf : param.frameServices) {
			sf.setPlotData(param.plotData);
		}
	}



	/** draw data (表示幅がどちらかの許容幅を超える場合は描画しない) */
	public void drawData(double minRt, double maxRt,
		double minMz, double maxMz, double baseMass)
	{
		double widthRt = maxRt - minRt;
		double widthMz = maxMz - minMz;

		// Draws only when both widths are within their limits, and a width equal to its limit
		// still draws. With limits 2.0 and 1.0: RT 10.0-11.5 and m/z 500.2-501.0 give widths 1.5
		// and 0.8, so every frame draws. RT 10.0-12.5 gives 2.5, so nothing is drawn.
		if (!(param.allowedRtWidthToView < widthRt) && !(param.allowedMzWidthToView < widthMz)) {
			for (ServiceIFrameParallelView sc : param.frameServices) {
				sc.drawData(minRt, maxRt, minMz, maxMz, baseMass);
			}
		}
	}



	/** heatmap Layerの色を変える */
	public void changeColorStrength(MouseWheelEvent e)
	{
		for (ServiceIFrameParallelView sc : param.frameServices) {
			sc.changeColorStrength(e);
		}
	}



	/** createFrameServices */
	public void createFrameServices()
	{
		if (param.frameServices == null) {
			param.frameServices = new ArrayList<ServiceIFrameParallelView>();
		} else {
			// The existing list is cleared rather than replaced, so any other holder of this list
			// sees it emptied.
			param.frameServices.clear();
		}
	}



	/** layout frame */
	public void setLayout()
	{
		// With no frames there is no row height to use, so layout stops here.
		if (param.frameServices == null || param.frameServices.size() <= 0) {
			return;
		}

		int height = param.frameServices.get(0).getIFrame().getHeight();
		int width = panel.getDesktopPane().getWidth();

		int dtHeight = panel.getComponent(0).getHeight();
		// If the stacked frames are taller than the visible area, the desktop's preferred height
		// becomes the full stack and its width leaves room for the vertical scroll bar. For
		// example, 3 frames of 200 need 600, so a view 500 high scrolls. Otherwise a 10 by 10
		// preferred size leaves nothing to scroll.
		if (dtHeight < height * param.frameServices.size()) {
			int scWidth = panel.getScrollPane().getVerticalScrollBar().getWidth();
			width -= scWidth;

			panel.getDesktopPane().setPreferredSize(new Dimension(width, height * param.frameServices.size()));
		} else {
			panel.getDesktopPane().setPreferredSize(new Dimension(10, 10));
		}

		width = panel.getDesktopPane().getWidth();

		for (int i = 0; i < param.frameServices.size(); i++) {
			IFrameParallelView frame = param.frameServices.get(i).getIFrame();
			frame.setLocation(0, i * height);
			frame.setSize(width, height);
		}

		panel.getScrollPane().validate();
	}
















	public void setParentService(IService parentservice)
	{
		parent = (ServiceMain)parentservice;
	}

	public IService getParentService()
	{
		return parent;
	}


	public PanelParallelView getMainPanel()
	{
		return panel;
	}

}
