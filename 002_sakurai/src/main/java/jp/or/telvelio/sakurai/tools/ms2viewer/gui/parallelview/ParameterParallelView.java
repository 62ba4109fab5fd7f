/*
 * Shared state of the parallel view: the per-frame services, the full-MS plot data, and the widest
 * ranges that still get drawn.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.parallelview;

import java.util.ArrayList;

import jp.or.telvelio.sakurai.tools.ms2viewer.gui.parallelview.frame.ServiceIFrameParallelView;
import jp.or.telvelio.sakurai.tools.ms2viewer.impl.IGuiParameter;
import jp.or.telvelio.sakurai.util.graphpanel.entity.PlotData;

public class ParameterParallelView implements IGuiParameter
{
	public ArrayList<ServiceIFrameParallelView> frameServices;
	public ArrayList<PlotData> plotData;
	/**
	 * Ranges wider than 1.0 in m/z or 2.0 in retention time are not drawn.
	 */
	public double allowedMzWidthToView  = 1.0;
	public double allowedRtWidthToView = 2.0;

}
