/*
 * Builds and wires the MFSearcher search screen in one of three modes: a standalone window, an
 * internal frame added to a given desktop pane, or a silent mode with no GUI. Each start-up
 * creates the calculator, parameter and data holders and the search logic, and stores them on the
 * ManagerMFSearcher instance so other classes can reach them. The GUI modes then connect the
 * panel, the two result tables and the menu bar, load proxy settings, run initialize, and show the
 * frame before positioning the setting dialogs. Later calls such as doSearch, applyFilter and the
 * row-selection handlers move results from data into the tables and read selections back.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher.main;

import java.io.File;

import javax.swing.JDesktopPane;

import jp.or.telvelio.sakurai.tools.mfsearcher.MFSearcherMain;
import jp.or.telvelio.sakurai.tools.mfsearcher.entity.ActionHandler;
import jp.or.telvelio.sakurai.tools.mfsearcher.entity.Def;
import jp.or.telvelio.sakurai.tools.mfsearcher.gui.columnsetting.ServiceColumnSetting;
import jp.or.telvelio.sakurai.tools.mfsearcher.gui.dbinfo.ServiceDbInfo;
import jp.or.telvelio.sakurai.tools.mfsearcher.gui.main.MenuBarMain;
import jp.or.telvelio.sakurai.tools.mfsearcher.gui.main.PanelMain;
import jp.or.telvelio.sakurai.tools.mfsearcher.gui.main.TableMain;
import jp.or.telvelio.sakurai.tools.mfsearcher.gui.main.TableN2D;
import jp.or.telvelio.sakurai.tools.mfsearcher.gui.setting.ServiceSetting;
import jp.or.telvelio.sakurai.util.mfcalculator.MfCalculator;
import jp.or.telvelio.sakurai.util.mfcalculator.entity.Adduct;

public class ServiceMain {
  
  /**
   * Mode codes stored on the manager; doSearch skips all table and status updates only when the
   * mode is MODE_SILENT.
   */
  public static final int MODE_SILENT = 0;
  public static final int MODE_JFRAME = 1;
  public static final int MODE_IFRAME = 2;
  
  /**
   * Holder that every constructor fills with this instance's calculator, param, data and tables,
   * so creating another ServiceMain replaces those references.
   */
  public ManagerMFSearcher manager; 
  
  public WindowMain         window;
  public IFrameMain         frame;
  
  public ParamMFSearcher    param;
  public DataMFSearcher     data;
  
  public LogicMFSearcher    logic;
  public PanelMain          panel;
  public TableMain          table;
  public TableN2D           tableN2D;
  public MenuBarMain        menuBar;
  
  public ServiceDbInfo         serviceDbInfo;
  public ServiceSetting        serviceSetting;
  public ServiceColumnSetting  serviceColumnSetting;

  
  /**
   * Receives callbacks such as table_main_selected_in_uc2_mode; it is set last in the GUI
   * constructors and can be replaced through setActionHandler.
   */
  public ActionHandler handler;
  
  /**
   * The no-argument constructor always starts the standalone window mode.
   */
  public ServiceMain(){
    this.launchAsJFrame();
  }
  
  /**
   * Order matters: logic must exist before setProxy, which hands the config file to it, and
   * initialize must run before setPosition because it creates serviceDbInfo and serviceSetting.
   * The divider is set to 650 here, before initialize calls setParametersToPanel.
   */
  private void launchAsJFrame(){ 
    this.manager = ManagerMFSearcher.getInstance();
    this.manager.mode = MODE_JFRAME;
    
    this.manager.calcMF = new MfCalculator();
    
    this.param = new ParamMFSearcher();
    this.data = new DataMFSearcher();
    this.manager.param = this.param;
    this.manager.data = this.data;
    
    this.logic = new LogicMFSearcher(param, data);
    
    this.window = new WindowMain();
    this.window.setTitle("MFSearcher GUI - " + MFSearcherMain.VERSION);
    this.window.setSize(800, 500);
    
    this.param.dividerLocation = 650;
    
    this.panel = this.window.getPanel();
    this.panel.setService(this);
    this.panel.setParameter(param);
    this.panel.setData(data);
    this.menuBar = this.window.getMenuBarMain();
    
    this.table = this.panel.getScrollTable();
    this.table.setSortable(true);
    this.manager.table = this.table;
    
    this.tableN2D = this.panel.getScrollTableN2d();
    this.tableN2D.setSortable(true);
    this.manager.tableN2D = this.tableN2D;
    
    this.setProxy();
    
    this.initialize();
    
    LogicMain.setLookAndFeel(this.window);
    this.window.setVisible(true);
    
    this.serviceDbInfo.setPosition(this.window);
    this.serviceSetting.setPosition(this.window);
    
    this.handler = new ActionHandler();
  }
  
  /**
   * Same wiring as the window mode, but inside an IFrameMain added to the given desktop pane, with
   * adducts read from adductFile; the look-and-feel and divider location are not set here.
   */
  @SuppressWarnings("deprecation")
  public ServiceMain(JDesktopPane desktop, File adductFile){
    
    this.manager = ManagerMFSearcher.getInstance();
    this.manager.mode = MODE_IFRAME;

    this.manager.calcMF = new MfCalculator();
    
    this.param = new ParamMFSearcher();
    this.data = new DataMFSearcher();
    this.manager.param = this.param;
    this.manager.data = this.data;
    
    this.logic = new LogicMFSearcher(param, data);
    // Must be set before initialize, which loads the adducts from this file.
    this.data.adductFile = adductFile;
   
    this.frame = new IFrameMain();
    this.frame.setTitle("MFSearcher GUI - " + MFSearcherMain.VERSION);
    this.frame.setSize(800, 500);
    
    this.panel = this.frame.getPanel();
    this.panel.setService(this);
    this.panel.setParameter(param);
    this.panel.setData(data);
    this.menuBar = this.frame.getMenuBarMain();
    
    this.table = this.panel.getScrollTable();
    this.table.setSortable(true);
    this.manager.table = this.table;
    
    this.tableN2D = this.panel.getScrollTableN2d();
    this.tableN2D.setSortable(true);
    this.manager.tableN2D = this.tableN2D;
    
    this.setProxy();
    
    this.initialize();
    
    desktop.add(this.frame);
    this.frame.setVisible(true);
    
    this.serviceDbInfo.setPosition(this.frame);
    this.serviceSetting.setPosition(this.frame);
    
    this.handler = new ActionHandler();
  }
  
  /**
   * Creates only the non-GUI objects, so panel, tables, menu bar and handler stay null; doSearch
   * is the method that checks the mode to avoid them. Adducts are loaded from data.adductFile as
   * it stands, and setAdductFile reloads them later.
   */
  private void launchAsSilent(){
    
    this.manager = ManagerMFSearcher.getInstance();
    this.manager.mode = MODE_SILENT;

    this.manager.calcMF = new MfCalculator();
    
    this.param = new ParamMFSearcher();
    this.data = new DataMFSearcher();
    this.manager.param = this.param;
    this.manager.data = this.data;
    
    this.logic = new LogicMFSearcher(param, data);
    
    this.data.adducts = MfCalculator.loadAdducts(this.data.adductFile);
  }
  
  /**
   * Divider of the main and UC2 tables, for the internal-frame and the window mode.
   */
  public void setDividerLocationFrame(int location){
    // Stores the value in param, then calls setParametersToPanel to apply it to the panel.
    this.param.dividerLocation = location;
    this.panel.setParametersToPanel();
  }
  
  /**
   * The window mode uses the same param field, so this just delegates.
   */
  public void setDividerLocationWindow(int location){
    setDividerLocationFrame(location);
  }
  
  public void setServerUrl(String url){
    // Writes through manager.param, which every constructor sets to this.param.
    this.manager.param.serverUrl = url;
  }
  
  /**
   * Only MODE_SILENT and MODE_JFRAME start anything; for any other value, MODE_IFRAME included,
   * every field stays null.
   */
  public ServiceMain(int mode){
    if(mode == MODE_SILENT){
      this.launchAsSilent();
    } else if(mode == MODE_JFRAME){
      this.launchAsJFrame();
    }
  }
  
  /**
   * Silent modeでaddductファイルを読み込む前に使う
   * ServiceMain(0)で初期化したとき
   * @param file
   */
  public void setAdductFile(File file){
    this.data.adductFile = file;
    this.data.adducts = MfCalculator.loadAdducts(this.data.adductFile);
  }
  
  /**
   * Loads the adducts and fills the adduct combo box before setParametersToPanel, then builds the
   * dialog services; param.showColumns is assigned from the column setting's tableData. The menu
   * bar starts hidden and showHideMenu toggles it.
   */
  private void initialize(){
    this.data.adducts = MfCalculator.loadAdducts(this.data.adductFile);
    LogicMain.setAdductComboBox(this.panel.getComboBox(), this.data.adducts);
    
    this.panel.setParametersToPanel();

    this.serviceDbInfo = new ServiceDbInfo();    
    this.serviceSetting = new ServiceSetting(this, this.param);
    
    this.serviceColumnSetting = new ServiceColumnSetting(this);
    this.param.showColumns = this.serviceColumnSetting.tableData;
    
    this.menuBar.setService(this);
    this.menuBar.setVisible(false);
  }
  
  /**
   * Configが存在する場合、そこからNetworkProxyの設定を読み込む
   */
  public void setProxy(){
    // Proxy settings are read only when Def.FILE_CONFIG is non-null and names an existing regular
    // file; otherwise nothing is read.
    File config = Def.FILE_CONFIG;
    if(config != null && config.exists() && config.isFile()){
      this.setProxy(config);
    }
  }
  
  public void setProxy(File config){
    this.logic.setProxy(config);
  }
  
  /**
   * Only stores the three values in param; nothing here applies them to a connection.
   */
  public void setProxy(boolean isEnabled, String newName, int newPort){
    this.param.networkProxyEnabled = isEnabled;
    this.param.networkProxyServerName = newName;
    this.param.networkProxyPort = newPort;
  }
  
  public void setVisibleMenuBar(boolean isVisible){
    this.menuBar.setVisible(isVisible);
  }
  
  
  public Adduct getAdductByName(String adductName){
    return LogicMain.getAdductByName(adductName, this.data.adducts);
  }
  
  /**
   * The logic fills data; outside silent mode the N2D table is cleared when N2D search is off, the
   * main table is refilled from data and the status text is updated.
   */
  public void doSearch(){
    this.logic.doSearch();
    if(this.manager.mode != MODE_SILENT){
      this.clearTables();
      LogicMain.setTableData(this.data, this.table, this.param);
      this.panel.setStatus(this.logic.getStatusLabelText());
    }
  }
  
  public void clearTables(){
    // Empties only the N2D table, and only when param.searchN2D is false; the main table is
    // refilled by setTableData.
    if(!this.param.searchN2D){
      this.tableN2D.setTableData(null);
      this.tableN2D.refreshTableData();
    }
  }
  
  /**
   * Re-runs the filter on the data already held, without calling doSearch, then refills the main
   * table and the status text.
   */
  public void applyFilter(){
    this.logic.getFilteredData();
    LogicMain.setTableData(this.data, this.table, this.param);
    this.panel.setStatus(this.logic.getStatusLabelText());
  }
  
  public void refreshTable(){
    LogicMain.setTableData(this.data, this.table, this.param);
  }
  
  public void setActionHandler(ActionHandler hanlder){
    this.handler = hanlder;
  }
  
  public void setQueryMass(double newMass){
    // Reads the panel into param first so the other values on screen are kept, then overrides only
    // queryMass and writes everything back.
    this.panel.getParametersFromPanel();
    this.param.queryMass = newMass;
    this.panel.setParametersToPanel();
  }
  
  /**
   * The model index is used against searchResultFiltered, so main table rows must keep that list's
   * order while sorting changes only the view; -1 means no selection. With N2D search on, the N2D
   * table is filled for the chosen result, otherwise it gets null; the handler is notified in N2D
   * mode even with no row selected.
   */
  public void rowSelectedTableMain(){
    int selectedRowIndex = this.table.getSelectedRowModelIndex();
    if(selectedRowIndex != -1 && this.data.searchResultFiltered.size() > 0){
      this.data.resultSelected = this.data.searchResultFiltered.get(selectedRowIndex);  
      this.panel.setParametersToPanel();
      if(this.param.searchN2D){
        LogicMain.setN2dIdList(this.data, this.tableN2D);
      } else {
        LogicMain.setN2dIdList(null, this.tableN2D);
      }
    }
    if(this.param.searchN2D){
      this.handler.table_main_selected_in_uc2_mode();
    }
  }
  
  public void rowSelectedTableN2D(){
    // Same model-index lookup into tableDataN2D; no selection or an empty list leaves the previous
    // selectedN2DRecord in place.
    int selectedRowIndex = this.tableN2D.getSelectedRowModelIndex();
    if(selectedRowIndex != -1 && this.data.tableDataN2D.size() > 0){
      this.data.selectedN2DRecord = this.data.tableDataN2D.get(selectedRowIndex);
    }
  }
  
  /**
   * Results from databases other than the N2D label open their own link; an N2D result instead
   * needs a row picked in the N2D table, and nothing happens without one.
   */
  public void linkToUrl(){
    if(this.data.resultSelected != null){
      if(!this.data.resultSelected.getDbName().equals(Def.DB_Label_N2D)){
        LogicMain.linkToUrl(this.data.resultSelected);
      } else {
        if(this.data.selectedN2DRecord != null){
          LogicMain.linkToUrlN2D(this.data.selectedN2DRecord);
        }
      }
    }
  }
  
  public void showSetting(){
    this.serviceSetting.setVisibleWindow(true);
  }
  
  public void showDbVersion(){
    this.serviceDbInfo.setVisibleWindow(true);
  }
  
  public void showHideMenu(){
    // Toggles from the menu bar's current visibility, which initialize sets to hidden.
    this.menuBar.setVisible(!(this.menuBar.isVisible()));
  }
  
  public void showColumnSetting(){
    this.serviceColumnSetting.setVisibleWindow(true);
  }
  
  public void showHideStatusBar(){
    this.panel.showHideStatusBar();
  }
}
