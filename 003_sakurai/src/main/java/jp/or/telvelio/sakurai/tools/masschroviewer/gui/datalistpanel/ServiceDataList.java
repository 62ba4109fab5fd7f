/*
 * Connects one opened data file to its row in the main window's data list and to a sample whose
 * window and parameters the row controls. The constructor builds the row, marks it active and
 * appends it to the shared list panel, then revalidates the scroll pane so the row appears. Later
 * row events come back here to write the synchronise flag and group into the sample's parameters
 * or to select its window. They do nothing while sampleService is null.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.datalistpanel;

import java.beans.PropertyVetoException;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JPanel;

import jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow.ServiceMain;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.projectmanager.entity.ServiceSample;
import jp.or.telvelio.sakurai.tools.masschroviewer.impl.IGuiWindow;
import jp.or.telvelio.sakurai.tools.masschroviewer.impl.IService;

public class ServiceDataList implements IService{
	private ServiceMain parentService = null;
	public ServiceSample sampleService = null;

	private JPanel listPanel = null;
	private DataList addDataList;

	public ServiceDataList(File file, ServiceMain service) {
		this.parentService = service;
		this.listPanel = parentService.getWindow().getMainPanel().getDataListPanel().getDataListMainPane();

		addDataList = new DataList();
		addDataList.setDataFile(file);
		addDataList.setService(this);
		addDataList.getLblDataFile().setText(file.getName());
		addDataList.getLblDataFile().setToolTipText(file.getPath());
		// Selecting this radio also deselects every other row's radio, because all rows share one
		// static button group.
		addDataList.getRdoActive().setSelected(true);
		addDataList.setAlignmentY(JComponent.TOP_ALIGNMENT);
		listPanel.add(addDataList);

		// データの更新
		parentService.getWindow().getMainPanel().getScrollPane().invalidate();
		parentService.getWindow().getMainPanel().getScrollPane().validate();
	}

	public void removeDataComponent() {
		for(int i=0; i<listPanel.getComponentCount(); i++) {
			if(listPanel.getComponent(i) == addDataList) {
				listPanel.remove(i);
			}
		}
		listPanel.revalidate();
		listPanel.repaint();
	}


    public void setMassChroSynch() {
        Boolean b = false;
        b = getAddDataList().getChkSynchro().isSelected();
        if(sampleService!=null) {
        	sampleService.getMasschroService().getParameter().setSynchronize(b);
        }
    }

    /**
     * Setting the checkbox in code fires no action event, so the parameter update is called
     * explicitly afterwards.
     */
    public void setMassChroSynch(boolean b) {
    	getAddDataList().getChkSynchro().setSelected(b);
        setMassChroSynch();
    }

    public void setMassChroSynchIndex() {
        String index = (String)(getAddDataList().getCmbSynchIndex().getSelectedItem());
        if(sampleService!=null) {
        	sampleService.getMasschroService().getParameter().setSynchronizeIndex(index.trim());
        }
    }

	/**
	 * selectedとして最前面へ
	 */
	public void setMassChroActive() {
		// A PropertyVetoException from a vetoed selection is only printed, and the window stays
		// unselected.
		if(sampleService!=null) {
			try {
				sampleService.getMasschroService().getWindow().setSelected(true);
			} catch (PropertyVetoException e) {
				e.printStackTrace();
			}
		}
	}

	public String getSyncGroup() {
		return addDataList.getCmbSynchIndex().getSelectedItem().toString();
	}

	/**
	 * Restores a row's state using doClick, which fires the action listeners so the same handlers
	 * run as for a user click. setSelectedItem on the combo likewise triggers
	 * setMassChroSynchIndex. With groupChecked true the checkbox is toggled rather than set, so
	 * the result depends on its current state.
	 */
	public void setMassChroState(boolean groupChecked, String groupLabel, boolean active) {
		if(groupChecked) {
			addDataList.getChkSynchro().doClick();
		}
		addDataList.getCmbSynchIndex().setSelectedItem(groupLabel);
		if(active) {
			addDataList.getRdoActive().doClick();
		}
	}


	public DataList getAddDataList() {
		return this.addDataList;
	}

	public void setParentService(IService parentservice) {
	}

	public IService getParentService() {
		return null;
	}

	public IGuiWindow getWindow() {
		return null;
	}

	public void setWindowVisible(boolean b) {
	}

	public boolean isWindowVisible() {
		return false;
	}
}
