/*
 * Builds the main window's menu bar with File, Setting and Tool menus and sends each item click to
 * one handler. Each item is created lazily by its getter, which also registers this bar as that
 * item's ActionListener. The constructor calls every getter, so all item fields are set once
 * construction ends. actionPerformed compares the event source with each item and calls the
 * matching do_ method, which mostly delegates to the ServiceMain given through setService.
 * setShowHideMenu can then hide entries for a launch mode taken from ParamMain.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class MenuMain extends JMenuBar implements ActionListener {

    /**
     * Receives every menu action except opening data. It is null until setService is called, so
     * that call has to come before the user can click an item.
     */
    private ServiceMain service;
    
    private JMenu mnFile;
    private JMenuItem mntmSaveLayout;
    private JMenuItem mntmLoadLayout;
    private JMenuItem mntmTest;
    private JMenu mnTool;
    private JMenuItem mntmFormulacalculator;
    private JMenuItem mntmMFSearcher;
    private JMenuItem mntmJChemPaint;
    private JMenuItem mntmMolview;
    private JMenu mnSetting;
    private JMenuItem mntmRulerSetting;
    private JMenuItem mntmOpenMassChromatogram;
    private JMenuItem mntmExit;
    private JMenuItem mntmOtherSetting;
    private JMenuItem mntmDataLoadSetting;
    private JMenuItem mntmExportSetting;

    
    /**
     * Adds the menus in File, Setting, Tool order. Building them here creates every item eagerly,
     * which setShowHideMenu relies on because it reads the fields directly instead of going
     * through the getters.
     */
    public MenuMain() {
        this.add(getMnFile());
        this.add(getMnSetting());
        this.add(getMnTool());
    }

    /**
     * Only stores the reference and never checks it for null; the handlers dereference it on each
     * click.
     */
    public void setService(ServiceMain service) {
        this.service = service;
        
    }


    
    /**
     * Item order here is the order shown in the File menu. Test is added but starts hidden.
     */
    private JMenu getMnFile() {
        if (mnFile == null) {
            mnFile = new JMenu("File");
            mnFile.add(getMntmOpenMassChromatogram());
            mnFile.add(getMntmSaveLayout());
            mnFile.add(getMntmLoadLayout());
            mnFile.add(getMntmTest());
            mnFile.add(getMntmExit());
        }
        return mnFile;
    }
    private JMenuItem getMntmSaveLayout() {
        if (mntmSaveLayout == null) {
            mntmSaveLayout = new JMenuItem("Save Layout");
            // Registering this bar as listener is what routes the click into actionPerformed. An
            // item built without this line would do nothing when clicked.
            mntmSaveLayout.addActionListener(this);
        }
        return mntmSaveLayout;
    }
    @Override
    public void actionPerformed(ActionEvent e) {

        // Each getter here returns the already built item, so these checks create nothing. The
        // checks are separate ifs rather than else-if, but each item is a distinct object, so a
        // source matches at most one of them.
        if (e.getSource() == getMntmExportSetting()) {
            do_mntmExportSetting_actionPerformed(e);
        }
        if (e.getSource() == getMntmDataLoadSetting()) {
            do_mntmDataLoadSetting_actionPerformed(e);
        }
        if (e.getSource() == getMntmOtherSetting()) {
            do_mntmOtherSetting_actionPerformed(e);
        }
        if (e.getSource() == getMntmRulerSetting()) {
            do_mntmRulerSetting_actionPerformed(e);
        }
        if (e.getSource() == getMntmExit()) {
            do_mntmExit_actionPerformed(e);
        }
        if (e.getSource() == getMntmOpenMassChromatogram()) {
            do_mntmOpenMassChromatogram_actionPerformed(e);
        }
        if (e.getSource() == getMntmMolview()) {
            do_mntmMolview_actionPerformed(e);
        }
        if (e.getSource() == getMntmJChemPaint()) {
            do_mntmJChemPaint_actionPerformed(e);
        }
        if (e.getSource() == getMntmMFSearcher()) {
            do_mntmMFSearcher_actionPerformed(e);
        }
        if (e.getSource() == getMntmFormulacalculator()) {
            do_mntmFormulacalculator_actionPerformed(e);
        }
        
        if (e.getSource() == getMntmTest()) {
            do_mntmTest_actionPerformed(e);
        }
        if (e.getSource() == getMntmLoadLayout()) {
            do_mntmLoadLayout_actionPerformed(e);
        }
        if (e.getSource() == getMntmSaveLayout()) {
            do_mntmSaveLayout_actionPerformed(e);
        }
        
    }
    
    protected void do_mntmSaveLayout_actionPerformed(ActionEvent e) {
        service.saveLayout();
    }
    private JMenuItem getMntmLoadLayout() {
        if (mntmLoadLayout == null) {
            mntmLoadLayout = new JMenuItem("Load Layout");
            mntmLoadLayout.addActionListener(this);
        }
        return mntmLoadLayout;
    }
    protected void do_mntmLoadLayout_actionPerformed(ActionEvent e) {
        service.loadLayout();
    }
    private JMenuItem getMntmTest() {
        if (mntmTest == null) {
            mntmTest = new JMenuItem("Test");
            // Hidden from the start, so it only shows if other code makes it visible.
            // setShowHideMenu hides it again in education, sub-window and distribute modes.
            mntmTest.setVisible(false);
            mntmTest.addActionListener(this);
        }
        return mntmTest;
    }
    protected void do_mntmTest_actionPerformed(ActionEvent e) {
        service.visibleTest();
        
    }
    
    
    
    /**
     * Tool items each open a separate tool through service. setShowHideMenu hides this whole menu
     * in sub-window mode.
     */
    private JMenu getMnTool() {
        if (mnTool == null) {
            mnTool = new JMenu("Tool");
            mnTool.add(getMntmFormulacalculator());
            mnTool.add(getMntmMFSearcher());
            mnTool.add(getMntmMolview());
            mnTool.add(getMntmJChemPaint());
        }
        return mnTool;
    }
    private JMenuItem getMntmFormulacalculator() {
        if (mntmFormulacalculator == null) {
            mntmFormulacalculator = new JMenuItem("FormulaCalculator");
            // getResource looks the icon up on the classpath. If the PNG is missing it returns
            // null and ImageIcon fails, so the item cannot be built; the same holds for every icon
            // below.
            mntmFormulacalculator.setIcon(new ImageIcon(MenuMain.class.getResource("/jp/or/telvelio/sakurai/tools/ms2viewer/resource/fc_16.png")));
            mntmFormulacalculator.addActionListener(this);
        }
        return mntmFormulacalculator;
    }
    protected void do_mntmFormulacalculator_actionPerformed(ActionEvent e) {
        service.openFormulaCalculator();
    }
    private JMenuItem getMntmMFSearcher() {
        if (mntmMFSearcher == null) {
            mntmMFSearcher = new JMenuItem("MFSearcher");
            mntmMFSearcher.setIcon(new ImageIcon(MenuMain.class.getResource("/jp/or/telvelio/sakurai/tools/ms2viewer/resource/mfs_16.png")));
            mntmMFSearcher.addActionListener(this);
        }
        return mntmMFSearcher;
    }
    private JMenuItem getMntmJChemPaint() {
        if (mntmJChemPaint == null) {
            // The label reads Fragment Calculator while the field and handler carry the JChemPaint
            // name. Clicking it calls openJChemPaintMs.
            mntmJChemPaint = new JMenuItem("Fragment Calculator");
            mntmJChemPaint.setIcon(new ImageIcon(MenuMain.class.getResource("/jp/or/telvelio/sakurai/tools/ms2viewer/resource/ft_16.png")));
            mntmJChemPaint.addActionListener(this);
        }
        return mntmJChemPaint;
    }
    protected void do_mntmMFSearcher_actionPerformed(ActionEvent e) {
        service.openMFSearcher();
    }
    protected void do_mntmJChemPaint_actionPerformed(ActionEvent e) {
        service.openJChemPaintMs();
    }
    private JMenuItem getMntmMolview() {
        if (mntmMolview == null) {
            mntmMolview = new JMenuItem("Mol Viewer");
            mntmMolview.setIcon(new ImageIcon(MenuMain.class.getResource("/jp/or/telvelio/sakurai/tools/ms2viewer/resource/mv_16.png")));
            mntmMolview.addActionListener(this);
        }
        return mntmMolview;
    }
    protected void do_mntmMolview_actionPerformed(ActionEvent e) {
        service.openMolView();
    }
    
    
    //Hides the menu entries that are not used in the given launch mode
    public void setShowHideMenu(int mode){
        // Modes are compared with == against the int constants in ParamMain. LAUNCH_MODE_DEVELOP,
        // or any value not listed, matches no branch and leaves every item as it is.
        if(mode==ParamMain.LAUNCH_MODE_EDUCATION){

            mntmTest.setVisible(false);
            
        }else if(mode==ParamMain.LAUNCH_MODE_MCV_SUB_WINDOW){

            // In sub-window mode the two layout items, Test and the whole Tool menu are hidden.
            // File keeps only open and exit, and the Setting menu stays.
            mntmSaveLayout.setVisible(false);
            mntmLoadLayout.setVisible(false);
            mntmTest.setVisible(false);
            mnTool.setVisible(false);

        }else if(mode==ParamMain.LAUNCH_MODE_DISTRIBUTE){

            mntmTest.setVisible(false);

        }
    }
    
    
    /**
     * Each item here calls the matching show...Setting method of service.
     */
    private JMenu getMnSetting() {
        if (mnSetting == null) {
            mnSetting = new JMenu("Setting");
            mnSetting.add(getMntmRulerSetting());
            mnSetting.add(getMntmDataLoadSetting());
            mnSetting.add(getMntmOtherSetting());
            mnSetting.add(getMntmExportSetting());
        }
        return mnSetting;
    }
    private JMenuItem getMntmRulerSetting() {
        if (mntmRulerSetting == null) {
            mntmRulerSetting = new JMenuItem("Mass Ruler Setting...");
            mntmRulerSetting.setIcon(new ImageIcon(MenuMain.class.getResource("/jp/or/telvelio/sakurai/tools/ms2viewer/resource/ms2v_ruler_setting.png")));
            mntmRulerSetting.addActionListener(this);
        }
        return mntmRulerSetting;
    }
    /**
     * This item has no icon. Unlike the others, its handler does not go through service.
     */
    private JMenuItem getMntmOpenMassChromatogram() {
        if (mntmOpenMassChromatogram == null) {
            mntmOpenMassChromatogram = new JMenuItem("Open Mass Chromatogram Data...");
            mntmOpenMassChromatogram.addActionListener(this);
        }
        return mntmOpenMassChromatogram;
    }
    private JMenuItem getMntmExit() {
        if (mntmExit == null) {
            mntmExit = new JMenuItem("Exit");
            mntmExit.addActionListener(this);
        }
        return mntmExit;
    }
    private JMenuItem getMntmOtherSetting() {
        if (mntmOtherSetting == null) {
            mntmOtherSetting = new JMenuItem("Other Setting...");
            mntmOtherSetting.setIcon(new ImageIcon(MenuMain.class.getResource("/jp/or/telvelio/sakurai/tools/ms2viewer/resource/ms2v_setting.png")));
            mntmOtherSetting.addActionListener(this);
        }
        return mntmOtherSetting;
    }
    protected void do_mntmOpenMassChromatogram_actionPerformed(ActionEvent e) {
        // Bypasses service and reuses the control panel's full-MS button handler through the
        // ManagerMain singleton. It passes null as the event, so that handler has to work without
        // an event object.
        ManagerMain.getInstance().serviceControlPanel.panel.do_btnSelectFullMs_actionPerformed(null);
    }
    protected void do_mntmExit_actionPerformed(ActionEvent e) {
        service.exitApplication();
    }
    protected void do_mntmRulerSetting_actionPerformed(ActionEvent e) {
        service.showRulerSetting();
    }
    protected void do_mntmOtherSetting_actionPerformed(ActionEvent e) {
        service.showOtherSetting();
    }
    private JMenuItem getMntmDataLoadSetting() {
        if (mntmDataLoadSetting == null) {
            mntmDataLoadSetting = new JMenuItem("Data Load Setting...");
            mntmDataLoadSetting.addActionListener(this);
        }
        return mntmDataLoadSetting;
    }
    protected void do_mntmDataLoadSetting_actionPerformed(ActionEvent e) {
        service.showDataLoadSetting();
    }
    private JMenuItem getMntmExportSetting() {
        if (mntmExportSetting == null) {
            mntmExportSetting = new JMenuItem("Export Setting...");
            mntmExportSetting.setIcon(new ImageIcon(MenuMain.class.getResource("/jp/or/telvelio/sakurai/tools/ms2viewer/resource/ms2v_export_setting.png")));
            mntmExportSetting.addActionListener(this);
        }
        return mntmExportSetting;
    }
    protected void do_mntmExportSetting_actionPerformed(ActionEvent e) {
        service.showExportSetting();
    }
    
    
}
