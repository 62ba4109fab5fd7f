/*
 * Builds the application's menu bar with five menus (File, Setting, Tool, Window, Help) and turns
 * menu clicks into calls on other parts of the program. Each menu and item is created the first
 * time its private getter runs, and every clickable item registers this bar as its listener.
 * actionPerformed matches the event source against those cached items and calls one handler per
 * item. Most handlers call the ServiceMain given to setService. The peak-file, ruler,
 * other-settings and check-indicator handlers use the ManagerMain singleton instead, so they do
 * not depend on setService having been called.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * This class is a menu bar for {@link MassChroViewer}.
 */
public class MenuMain
		extends JMenuBar
			implements ActionListener {

	/**
	 * Stays null until setService is called; clicking any item whose handler calls this field
	 * before then throws NullPointerException.
	 */
	private ServiceMain service;

	/**
	 * Constructor.
	 */
	public MenuMain() {
		// The order of these calls sets the left-to-right order of the menus in the bar. Building
		// every menu here also creates every item, which setVisibleTestMenu relies on.
		add(getMenuFile());
		add(getMenuSetting());
		add(getMenuTool());
		add(getMenuWindow());
		add(getMenuHelp());
	}

	/**
	 * Sets the service object that handles the menu actions.
	 * @wbp.eval.method.parameter service a service object
	 */
	public void setService(ServiceMain service) {
		// Replaces any earlier service; handlers always read the field at click time, so the
		// newest value is used.
		this.service = service;
	}

	/**
	 * set visible or not experimental menu
	 * @param visible true: visible / false: invisible
	 */
	public void setVisibleTestMenu(boolean visible) {
		// Reads the fields directly rather than through the getters; this is safe only because the
		// constructor has already built every menu. The items are spread across menus: adduct data
		// and MS2 view in File, centroidization and MassChroWriter in Tool, online help in Help.
		mntmOpenAdductData.setVisible(visible);
		mntmOpenMsView.setVisible(visible);
		mntmCentroidization.setVisible(visible);
		mntmMasschrowriter.setVisible(visible);
		mntmOnlineHelp.setVisible(visible);
	}

	// File Menu
	private JMenu mnFile;

	/**
	 * Like every item field here, each holds a single cached instance, so actionPerformed can
	 * match the event source by reference.
	 */
	private JMenuItem mntmOpenMassChromatogram;

	private JMenuItem mntmOpenPeakFile;
	private JMenuItem mntmSavePeakFile;
	private JMenuItem mntmExit;

	/**
	 * Lazy getter: the null check makes sure the menu and its items are built only once, so
	 * repeated calls return the same object.
	 */
	private JMenu getMenuFile() {
		if (mnFile == null) {
			mnFile = new JMenu("File");
			// Separators split the items into groups: chromatogram data, binary conversion, peak
			// files, projects, and a last group of extra openers ending with Exit.
			mnFile.add(getMntmOpenMassChromatogram());
			// The recently used submenus are added empty here. Other code fills them through the
			// public getters, and this class gives them no listener.
			mnFile.add(getMenuRecentlyUsedFilesChrom());
			mnFile.add(getMenuRecentlyUsedDirsChrom());
			mnFile.add(getMntmCloseAll());
			mnFile.addSeparator();
			mnFile.add(getMntmOpenBinConverter());
			mnFile.addSeparator();
			mnFile.add(getMntmOpenPeakFile());
			mnFile.add(getMenuRecentlyUsedFilesPeak());
			mnFile.add(getMenuRecentlyUsedDirsPeak());
			mnFile.add(getMntmSavePeakFile());
			mnFile.addSeparator();
			// The project, adduct and MS2 view items are declared among the Tool menu fields but
			// are placed in this File menu.
			mnFile.add(getMntmOpenProject());
			mnFile.add(getMenuRecentlyUsedFilesProject());
			mnFile.add(getMenuRecentlyUsedDirsProject());
			mnFile.add(getMntmSaveProject());
			mnFile.addSeparator();
			mnFile.add(getMntmOpenAdductData());
			mnFile.add(getMntmOpenMsView());
			mnFile.add(getMntmExit());
		}
		return mnFile;
	}
	private JMenuItem getMntmOpenMassChromatogram() {
		if (mntmOpenMassChromatogram == null) {
			mntmOpenMassChromatogram = new JMenuItem("Open Mass Chromatogram Data...");
			mntmOpenMassChromatogram.addActionListener(this);
		}
		return mntmOpenMassChromatogram;
	}

	private JMenuItem getMntmOpenPeakFile() {
		if (mntmOpenPeakFile == null) {
			mntmOpenPeakFile = new JMenuItem("Open Peak File...");
			mntmOpenPeakFile.addActionListener(this);
		}
		return mntmOpenPeakFile;
	}
	private JMenuItem getMntmSavePeakFile() {
		if (mntmSavePeakFile == null) {
			mntmSavePeakFile = new JMenuItem("Save Peak File...");
			mntmSavePeakFile.addActionListener(this);
		}
		return mntmSavePeakFile;
	}
	private JMenuItem getMntmExit() {
		if (mntmExit == null) {
			mntmExit = new JMenuItem("Exit");
			mntmExit.addActionListener(this);
		}
		return mntmExit;
	}

	//Setting Menu
	private JMenu mnSetting;
	private JMenuItem mntmRulerSetting;
	private JMenuItem mntmOtherSettings;

	private JMenu getMenuSetting() {
		if (mnSetting == null) {
			mnSetting = new JMenu("Setting");
			mnSetting.add(getMntmRulerSetting());
			mnSetting.add(getMntmOtherSettings());
		}
		return mnSetting;
	}
	private JMenuItem getMntmRulerSetting() {
		if (mntmRulerSetting == null) {
			mntmRulerSetting = new JMenuItem("Mass Ruler Setting...");
			// The leading slash makes the icon path absolute on the classpath, so it is resolved
			// from the root and not relative to this package.
			mntmRulerSetting.setIcon(new ImageIcon(MenuMain.class.getResource("/jp/or/telvelio/sakurai/tools/masschroviewer/resource/ruler_setting.png")));
			mntmRulerSetting.addActionListener(this);
		}
		return mntmRulerSetting;
	}
	private JMenuItem getMntmOtherSettings() {
		if (mntmOtherSettings == null) {
			mntmOtherSettings = new JMenuItem("Other Setting...");
			mntmOtherSettings.setIcon(new ImageIcon(MenuMain.class.getResource("/jp/or/telvelio/sakurai/tools/masschroviewer/resource/other_setting.png")));
			mntmOtherSettings.addActionListener(this);
		}
		return mntmOtherSettings;
	}

	//Tool Menu
	private JMenu mnTool;
	private JMenuItem mntmFormulaCalculator;
	private JMenuItem mntmMfsearcher;
	private JMenuItem mntmCheckIndicator;
	private JMenuItem mntmOpenAdductData;
	private JMenuItem mntmOpenMsView;
	/**
	 * These two project fields are filled by their getters, which only the File menu calls.
	 */
	private JMenuItem mntmSaveProject;
	private JMenuItem mntmOpenProject;
	private JMenuItem mntmJchempaintMs;
	private JMenuItem mntmMsviewer;

	/**
	 * Tool menu; the FlavonoidSearchTool item added here is declared with the Help menu fields.
	 */
	private JMenu getMenuTool() {
		if (mnTool == null) {
			mnTool = new JMenu("Tool");
			mnTool.add(getMntmFormulaCalculator());
			mnTool.add(getMntmMfsearcher());
			mnTool.add(getMntmJchempaintMs());
			mnTool.add(getMntmMsviewer());
			// Centroidization and MassChroWriter, the next two items, are ones that
			// setVisibleTestMenu can hide.
			mnTool.add(getMntmFlavonoidSearchTool());
			mnTool.add(getMntmCentroidization());
			mnTool.add(getMntmMasschrowriter());
			mnTool.add(getMntmCheckIndicator());
		}
		return mnTool;
	}
	private JMenuItem getMntmFormulaCalculator() {
		if (mntmFormulaCalculator == null) {
			mntmFormulaCalculator = new JMenuItem("Formula Calculator");
			mntmFormulaCalculator.setIcon(new ImageIcon(MenuMain.class.getResource("/jp/or/telvelio/sakurai/tools/masschroviewer/resource/fc_16.png")));
			mntmFormulaCalculator.addActionListener(this);
		}
		return mntmFormulaCalculator;
	}
	private JMenuItem getMntmMfsearcher() {
		if (mntmMfsearcher == null) {
			mntmMfsearcher = new JMenuItem("MFSearcher");
			mntmMfsearcher.setIcon(new ImageIcon(MenuMain.class.getResource("/jp/or/telvelio/sakurai/tools/masschroviewer/resource/mfs_16.png")));
			mntmMfsearcher.addActionListener(this);
		}
		return mntmMfsearcher;
	}
	private JMenuItem getMntmCheckIndicator() {
		if (mntmCheckIndicator == null) {
			mntmCheckIndicator = new JMenuItem("Check Indicator");
			mntmCheckIndicator.setIcon(new ImageIcon(MenuMain.class.getResource("/jp/or/telvelio/sakurai/tools/masschroviewer/resource/checkindicator.png")));
			mntmCheckIndicator.addActionListener(this);
		}
		return mntmCheckIndicator;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Each test compares by reference against the cached item that the getter returns; the
		// getters create nothing new at this point. The tests are separate ifs rather than
		// else-ifs, so all of them run, but an event comes from a single item, so at most one
		// handler fires. A source that matches no item does nothing.
		if (e.getSource() == getMntmOpenBinConverter()) {
			do_mntmOpenBinConverter_actionPerformed(e);
		}
		if (e.getSource() == getMntmAlignSyncGroup()) {
			do_mntmAlignSyncGroup_actionPerformed(e);
		}
		if (e.getSource() == getMntmAlignAuto()) {
			do_mntmAlignAuto_actionPerformed(e);
		}
		if (e.getSource() == getMntmCloseAll()) {
			do_mntmCloseAll_actionPerformed(e);
		}
		if (e.getSource() == getMntmMasschrowriter()) {
			do_mntmMasschrowriter_actionPerformed(e);
		}
		if (e.getSource() == getMntmCentroidization()) {
			do_mntmCentroidization_actionPerformed(e);
		}
		if (e.getSource() == getMntmAboutMasschroviewer()) {
			do_mntmAboutMasschroviewer_actionPerformed(e);
		}
		if (e.getSource() == getMntmFlavonoidSearchTool()) {
			do_mntmFlavonoidSearchTool_actionPerformed(e);
		}
		if (e.getSource() == getMntmOnlineHelp()) {
			do_mntmOnlineHelp_actionPerformed(e);
		}
		if (e.getSource() == getMntmMsviewer()) {
			do_mntmMsviewer_actionPerformed(e);
		}
		if (e.getSource() == getMntmJchempaintMs()) {
			do_mntmJchempaintMs_actionPerformed(e);
		}
		// The Save Project and Open Project items go to handlers with the shorter names
		// do_mntmSave and do_mntmOpen.
		if (e.getSource() == getMntmSaveProject()) {
			do_mntmSave_actionPerformed(e);
		}
		if (e.getSource() == getMntmOpenProject()) {
			do_mntmOpen_actionPerformed(e);
		}
		if (e.getSource() == getMntmOpenMsView()) {
			do_mntmOpenMsView_actionPerformed(e);
		}
		if (e.getSource() == getMntmOpenAdductData()) {
			do_mntmOpenAdductData_actionPerformed(e);
		}
		if (e.getSource() == getMntmCheckIndicator()) {
			do_mntmCheckIndicator_actionPerformed(e);
		}
		if (e.getSource() == getMntmMfsearcher()) {
			do_mntmMfsearcher_actionPerformed(e);
		}
		if (e.getSource() == getMntmFormulaCalculator()) {
			do_mntmFormulaCalculator_actionPerformed(e);
		}
		if (e.getSource() == getMntmOtherSettings()) {
			do_mntmOtherSettings_actionPerformed(e);
		}
		if (e.getSource() == getMntmRulerSetting()) {
			do_mntmRulerSetting_actionPerformed(e);
		}
		if (e.getSource() == getMntmExit()) {
			do_mntmExit_actionPerformed(e);
		}
		if (e.getSource() == getMntmSavePeakFile()) {
			do_mntmSavePeakFile_actionPerformed(e);
		}
		if (e.getSource() == getMntmOpenPeakFile()) {
			do_mntmOpenPeakFile_actionPerformed(e);
		}
		if (e.getSource() == getMntmOpenMassChromatogram()) {
			do_mntmOpenMassChromatogram_actionPerformed(e);
		}
	}
	protected void do_mntmOpenMassChromatogram_actionPerformed(ActionEvent e) {

		// The ActionEvent parameter is not used here or in the other handlers; each one makes a
		// single call.
		service.openData();
	}
	protected void do_mntmOpenPeakFile_actionPerformed(ActionEvent e) {
		// The peak file is opened through the singleton's check-file service, not through the
		// injected service field.
		ManagerMain manager = ManagerMain.getInstance();
		manager.getCheckfileService().openCheckFile();

	}
	protected void do_mntmSavePeakFile_actionPerformed(ActionEvent e) {
		ManagerMain manager = ManagerMain.getInstance();
		// Saving also goes through the singleton, so peak open and save work even before
		// setService is called.
		manager.getCheckfileService().saveCheckFile();
	}

	protected void do_mntmExit_actionPerformed(ActionEvent e) {

		service.exit();
	}
	protected void do_mntmRulerSetting_actionPerformed(ActionEvent e) {
		ManagerMain manager = ManagerMain.getInstance();
		// The ruler settings window is reached through the manager's massRuler field and shown
		// with true.
		manager.massRuler.setVisibleSettingWindow(true);
	}
	protected void do_mntmOtherSettings_actionPerformed(ActionEvent e) {
		ManagerMain manager = ManagerMain.getInstance();
		// The field name serivceSetting is used as the manager declares it.
		manager.serivceSetting.setVisibleWindow(true);
	}
	protected void do_mntmFormulaCalculator_actionPerformed(ActionEvent e) {
		service.openFormulaCalculator();
	}
	protected void do_mntmMfsearcher_actionPerformed(ActionEvent e) {
		service.openMFSearcher();
	}
	protected void do_mntmCheckIndicator_actionPerformed(ActionEvent e) {
		ManagerMain manager = ManagerMain.getInstance();
		// Passing true shows the check indicator; this item has no matching way to hide it.
		manager.getCheckfileService().showCheckIndicator(true);
	}
	private JMenuItem getMntmOpenAdductData() {
		if (mntmOpenAdductData == null) {
			mntmOpenAdductData = new JMenuItem("Open Adduct Data");
			mntmOpenAdductData.addActionListener(this);
		}
		return mntmOpenAdductData;
	}
	private JMenuItem getMntmOpenMsView() {
		if (mntmOpenMsView == null) {
			// Labeled Open MS2 View and calls openMs2ViewWindow, which is separate from the
			// MS2Viewer item in the Tool menu.
			mntmOpenMsView = new JMenuItem("Open MS2 View");
			mntmOpenMsView.addActionListener(this);
		}
		return mntmOpenMsView;
	}
	protected void do_mntmOpenAdductData_actionPerformed(ActionEvent e) {
		service.openAdductData();
	}
	protected void do_mntmOpenMsView_actionPerformed(ActionEvent e) {
		service.openMs2ViewWindow();
	}
	private JMenuItem getMntmSaveProject() {
		if (mntmSaveProject == null) {
			mntmSaveProject = new JMenuItem("Save Project...");
			mntmSaveProject.addActionListener(this);
		}
		return mntmSaveProject;
	}
	private JMenuItem getMntmOpenProject() {
		if (mntmOpenProject == null) {
			mntmOpenProject = new JMenuItem("Open Project...");
			mntmOpenProject.addActionListener(this);
		}
		return mntmOpenProject;
	}
	protected void do_mntmOpen_actionPerformed(ActionEvent e) {
		service.openProject();
	}
	protected void do_mntmSave_actionPerformed(ActionEvent e) {
		service.saveProject();
	}
	/**
	 * Field named JchempaintMs; its label and handler both refer to the fragment calculator.
	 */
	private JMenuItem getMntmJchempaintMs() {
		if (mntmJchempaintMs == null) {
			mntmJchempaintMs = new JMenuItem("Fragment Calculator");
			mntmJchempaintMs.setIcon(new ImageIcon(MenuMain.class.getResource("/jp/or/telvelio/sakurai/tools/masschroviewer/resource/ft_16.png")));
			mntmJchempaintMs.addActionListener(this);
		}
		return mntmJchempaintMs;
	}
	protected void do_mntmJchempaintMs_actionPerformed(ActionEvent e) {
		service.openFragmentCalculator();
	}
	private JMenuItem getMntmMsviewer() {
		if (mntmMsviewer == null) {
			// Its handler calls launchMs2Viewer, while the File menu's MS2 view item calls
			// openMs2ViewWindow.
			mntmMsviewer = new JMenuItem("MS2Viewer");
			mntmMsviewer.setIcon(new ImageIcon(MenuMain.class.getResource("/jp/or/telvelio/sakurai/tools/masschroviewer/resource/m2v_16.png")));
			mntmMsviewer.addActionListener(this);
		}
		return mntmMsviewer;
	}
	protected void do_mntmMsviewer_actionPerformed(ActionEvent e) {
		service.launchMs2Viewer();
	}

	//Help Menu
	private JMenu mnHelp;
	private JMenuItem mntmOnlineHelp;
	private JMenuItem mntmFlavonoidSearchTool;
	private JMenuItem mntmAboutMasschroviewer;
	/**
	 * Only two items go here; mntmFlavonoidSearchTool, though declared just above, is added to the
	 * Tool menu.
	 */
	private JMenu getMenuHelp() {
		if (mnHelp == null) {
			mnHelp = new JMenu("Help");
			mnHelp.add(getMntmOnlineHelp());
			mnHelp.add(getMntmAboutMasschroviewer());
		}
		return mnHelp;
	}
	private JMenuItem getMntmOnlineHelp() {
		if (mntmOnlineHelp == null) {
			mntmOnlineHelp = new JMenuItem("Online Help");
			// setVisibleTestMenu can hide this item.
			mntmOnlineHelp.addActionListener(this);
		}
		return mntmOnlineHelp;
	}
	protected void do_mntmOnlineHelp_actionPerformed(ActionEvent e) {
		service.openOnlineHelp();
	}
	private JMenuItem getMntmFlavonoidSearchTool() {
		if (mntmFlavonoidSearchTool == null) {
			mntmFlavonoidSearchTool = new JMenuItem("FlavonoidSearchTool");
			mntmFlavonoidSearchTool.addActionListener(this);
			// Adding the listener before setting the icon makes no difference; the item is not
			// shown until a menu is built.
			mntmFlavonoidSearchTool.setIcon(new ImageIcon(MenuMain.class.getResource("/jp/or/telvelio/sakurai/tools/masschroviewer/resource/fs5_16.png")));
		}
		return mntmFlavonoidSearchTool;
	}
	protected void do_mntmFlavonoidSearchTool_actionPerformed(ActionEvent e) {
		service.openFlavonoidSearchTool();
	}
	private JMenuItem getMntmAboutMasschroviewer() {
		if (mntmAboutMasschroviewer == null) {
			mntmAboutMasschroviewer = new JMenuItem("About MassChroViewer...");
			mntmAboutMasschroviewer.addActionListener(this);
		}
		return mntmAboutMasschroviewer;
	}
	protected void do_mntmAboutMasschroviewer_actionPerformed(ActionEvent e) {
		// The About item shows version information through the service.
		service.showVersionInfo();
	}

	/**
	 * Six recently used submenus, a files menu and a directories menu for each of the
	 * chromatogram, peak and project groups. Each pair has the same labels, so only the getter
	 * that returns a menu tells them apart.
	 */
	private JMenu mnRecentlyUsedFilesChrom;

	private JMenu mnRecentlyUsedDirsChrom;
	private JMenu mnRecentlyUsedFilesPeak;

	private JMenu mnRecentlyUsedDirsPeak;

	private JMenu mnRecentlyUsedFilesProject;
	private JMenu mnRecentlyUsedDirsProject;
	private JMenuItem mntmCentroidization;
	private JMenuItem mntmMasschrowriter;
	private JMenuItem mntmCloseAll;
	private JMenu mnWindow;
	private JMenuItem mntmAlignAuto;
	private JMenuItem mntmAlignSyncGroup;
	private JMenuItem mntmOpenBinConverter;
	/**
	 * Gets a recently used files menu.
	 * @return a recently used files menu
	 * @see JMenu
	 * @wbp.parser.entryPoint
	 */
	public JMenu getMenuRecentlyUsedFilesChrom() {
		// Public so that code outside this class can add entries. The constructor has already
		// called it, so later callers always get the instance placed in the File menu.
		if (mnRecentlyUsedFilesChrom == null) {
			mnRecentlyUsedFilesChrom = new JMenu("Recently used files");
		}
		return mnRecentlyUsedFilesChrom;
	}
	/**
	 * Gets a recently used directories menu.
	 * @return a recently used directories menu
	 * @see JMenu
	 */
	public JMenu getMenuRecentlyUsedDirsChrom() {
		// The directories counterpart for chromatogram data; it is created the same way and gets
		// no listener here.
		if (mnRecentlyUsedDirsChrom == null) {
			mnRecentlyUsedDirsChrom = new JMenu("Recently used directories");
		}
		return mnRecentlyUsedDirsChrom;
	}

	/**
	 * Gets a recently used files menu.
	 * @return a recently used files menu
	 * @see JMenu
	 */
	public JMenu getMenuRecentlyUsedFilesPeak() {
		// This pair serves the peak file group and is placed just after Open Peak File.
		if (mnRecentlyUsedFilesPeak == null) {
			mnRecentlyUsedFilesPeak = new JMenu("Recently used files");
		}
		return mnRecentlyUsedFilesPeak;
	}
	/**
	 * Gets a recently used directories menu.
	 * @return a recently used directories menu
	 * @see JMenu
	 */
	public JMenu getMenuRecentlyUsedDirsPeak() {
		if (mnRecentlyUsedDirsPeak == null) {
			mnRecentlyUsedDirsPeak = new JMenu("Recently used directories");
		}
		return mnRecentlyUsedDirsPeak;
	}

	/**
	 * Gets a recently used files menu.
	 * @return a recently used files menu
	 * @see JMenu
	 */
	public JMenu getMenuRecentlyUsedFilesProject() {
		// This pair serves the project group and is placed after Open Project.
		if (mnRecentlyUsedFilesProject == null) {
			mnRecentlyUsedFilesProject = new JMenu("Recently used files");
		}
		return mnRecentlyUsedFilesProject;
	}
	/**
	 * Gets a recently used directories menu.
	 * @return a recently used directories menu
	 * @see JMenu
	 */
	public JMenu getMenuRecentlyUsedDirsProject() {
		if (mnRecentlyUsedDirsProject == null) {
			mnRecentlyUsedDirsProject = new JMenu("Recently used directories");
		}
		return mnRecentlyUsedDirsProject;
	}
	private JMenuItem getMntmCentroidization() {
		if (mntmCentroidization == null) {
			// Experimental item; setVisibleTestMenu decides whether it is shown.
			mntmCentroidization = new JMenuItem("Centroidization");
			mntmCentroidization.addActionListener(this);
		}
		return mntmCentroidization;
	}
	private JMenuItem getMntmMasschrowriter() {
		if (mntmMasschrowriter == null) {
			mntmMasschrowriter = new JMenuItem("MassChroWriter");
			mntmMasschrowriter.addActionListener(this);
		}
		return mntmMasschrowriter;
	}
	protected void do_mntmCentroidization_actionPerformed(ActionEvent e) {
		// Opens the centroidization tool through the service.
		service.openCentroidizationTool();
	}
	protected void do_mntmMasschrowriter_actionPerformed(ActionEvent e) {
		service.openMassChroWriterTool();
	}

	private JMenuItem getMntmCloseAll() {
		if (mntmCloseAll == null) {
			// Placed in the File menu after the chromatogram recently used submenus; it calls
			// closeAll on the service.
			mntmCloseAll = new JMenuItem("Close All");
			mntmCloseAll.addActionListener(this);
		}
		return mntmCloseAll;
	}
	protected void do_mntmCloseAll_actionPerformed(ActionEvent e) {
		service.closeAll();
	}
	/**
	 * Window menu: automatic alignment of all frames and alignment of only the sync group, each
	 * going to its own service method.
	 */
	private JMenu getMenuWindow() {
		if (mnWindow == null) {
			mnWindow = new JMenu("Window");
			mnWindow.add(getMntmAlignAuto());
			mnWindow.add(getMntmAlignSyncGroup());
		}
		return mnWindow;
	}
	private JMenuItem getMntmAlignAuto() {
		if (mntmAlignAuto == null) {
			mntmAlignAuto = new JMenuItem("Align All Automatic");
			mntmAlignAuto.addActionListener(this);
		}
		return mntmAlignAuto;
	}
	protected void do_mntmAlignAuto_actionPerformed(ActionEvent e) {
		// Uses alignFramesAuto, while the sync group item uses alignFrames.
		service.alignFramesAuto();
	}
	private JMenuItem getMntmAlignSyncGroup() {
		if (mntmAlignSyncGroup == null) {
			mntmAlignSyncGroup = new JMenuItem("Align Sync. Group");
			mntmAlignSyncGroup.addActionListener(this);
			mntmAlignSyncGroup.setIcon(new ImageIcon(MenuMain.class.getResource("/jp/or/telvelio/sakurai/tools/masschroviewer/resource/alignframes.png")));
		}
		return mntmAlignSyncGroup;
	}
	protected void do_mntmAlignSyncGroup_actionPerformed(ActionEvent e) {
		service.alignFrames();
	}
	private JMenuItem getMntmOpenBinConverter() {
		if (mntmOpenBinConverter == null) {
			// Sits alone in its own File menu group, between two separators.
			mntmOpenBinConverter = new JMenuItem("Convert to Binary File...");
			mntmOpenBinConverter.addActionListener(this);
		}
		return mntmOpenBinConverter;
	}
	protected void do_mntmOpenBinConverter_actionPerformed(ActionEvent e) {
		// Starts the tool that converts XML data to a binary file.
		service.openConvertXmlToBinaryTool();
	}
}
