package jp.or.telvelio.sakurai.tools.masschroviewer.gui.rangepanel;

import java.io.File;

import jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow.ManagerMain;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow.ServiceMain;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.projectmanager.entity.ServiceSample;
import jp.or.telvelio.sakurai.tools.masschroviewer.impl.IGuiWindow;
import jp.or.telvelio.sakurai.tools.masschroviewer.impl.IService;

/**
 * Service of the "Range" and "Location" tabs. Both panels share one ParameterRange, and a range
 * set on either is drawn on the active mass chromatogram and its sync group.
 */
public class ServiceRange implements IService {

	public PanelRange1 panelRange1 = null;
	public PanelRange2 panelRange2 = null;

	public ServiceRange(ServiceMain parent) {

		// Registered first: the shift list below already draws through the manager.
		ManagerMain.getInstance().setRangeService(this);

		panelRange1 = parent.getWindow().getMainPanel().getRangeRangePanel();
		panelRange2 = parent.getWindow().getMainPanel().getRangeLocationPanel();
		panelRange1.setService(this);
		panelRange2.setService(this);
		panelRange1.setParameter(panelRange2.getParamRange());

		panelRange1.setParametersToPanel();
		panelRange2.setParametersToPanel();

		// m/z shifts, "label<TAB>shift" per line
		LogicRange.setShits(new File("conf/massShift.ini"), panelRange2.getParamRange());
		panelRange2.initializeComboBox();
	}

	/**
	 * Draws the range of the panel on the active sample, then on its sync group.
	 * @return message for the panel
	 */
	public String drawPart(PanelRange panel) {
		ParameterRange p = panel.getParamRange();
		if (!p.errMsg.equals("")) return p.errMsg;

		panelRange1.setParametersToPanel();
		panelRange2.setParametersToPanel();

		for (ServiceSample s : ManagerMain.getInstance().getSampleServices()) {
			if (s.getDatalistService().getAddDataList().getRdoActive().isSelected()) {
				s.getMasschroService().getGraphPanel().drawPart(
						p.range1_rtMin, p.range1_rtMax, p.range1_mzMin, p.range1_mzMax, true);
				s.getMasschroService().drawSynchronized();
				break;
			}
		}
		return " ";
	}

	public void drawPartRange2() {
		try {
			panelRange2.getParametersFromPanel();
		} catch (Exception e) {
			e.printStackTrace();
		}
		drawPart(panelRange2);
	}

	/**
	 * Sets the m/z minus and plus of the location.
	 */
	public void setMassRange(double mass) {
		panelRange2.getParamRange().range2_mzMinus = mass;
		panelRange2.getParamRange().range2_mzPlus = mass;
		panelRange2.getParamRange().setRange2();
		panelRange2.setParametersToPanel();
	}

	/**
	 * Centres the location on the peak and draws it.
	 */
	public void setRtAndMs(double rt, double mz) {
		panelRange2.getParamRange().range2_rtBase = rt;
		panelRange2.getParamRange().range2_mzBase = mz;
		panelRange2.setParametersToPanel();
		drawPartRange2();
	}

	public int getMassShiftSpinnerValue() {
		return (Integer) panelRange2.getSpinner().getValue();
	}

	public void setShiftStep(int step) {
		panelRange2.getSpinner().setValue(step);
	}

	public void addShiftStep(int step) {
		setShiftStep(getMassShiftSpinnerValue() + step);
	}

	@Override
	public void setParentService(IService serv) {
	}

	@Override
	public IService getParentService() {
		return null;
	}

	@Override
	public IGuiWindow getWindow() {
		return null;
	}

	@Override
	public void setWindowVisible(boolean flag) {
	}

	@Override
	public boolean isWindowVisible() {
		return false;
	}
}
