/*
 * Standalone main window that exits the application when closed and holds one PanelMain centred in
 * a bordered content pane, plus a MenuBarMain as its menu bar. Each getter creates its component
 * on the first call, so the constructor builds them and ServiceMain later receives those same
 * instances.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher.main;

import java.awt.BorderLayout;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import jp.or.telvelio.sakurai.tools.mfsearcher.gui.main.MenuBarMain;
import jp.or.telvelio.sakurai.tools.mfsearcher.gui.main.PanelMain;

public class WindowMain extends JFrame {

  private JPanel contentPane;
  
  private PanelMain panel;
  private MenuBarMain menuBar;
  




  /**
   * Create the frame.
   */
  public WindowMain() {
    this.setIconImage(Toolkit.getDefaultToolkit().getImage(WindowMain.class.getResource("/jp/or/telvelio/sakurai/tools/mfsearcher/resource/mfs.png")));
    this.setDefaultCloseOperation(EXIT_ON_CLOSE);
    // Initial bounds only; ServiceMain resizes the window to 800x500 after construction.
    this.setBounds(100, 100, 582, 419);
    this.setJMenuBar(this.getMenuBarMain());
    
    this.contentPane = new JPanel();
    this.contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
    this.contentPane.setLayout(new BorderLayout(0, 0));
    this.setContentPane(contentPane);
    
    this.contentPane.add(this.getPanel(), BorderLayout.CENTER);
    
  }
  
  public PanelMain getPanel(){
    if(this.panel == null){
      this.panel = new PanelMain();
    }
    return this.panel;
  }
  
  public MenuBarMain getMenuBarMain(){
    if(this.menuBar == null){
      this.menuBar = new MenuBarMain();
    }
    return this.menuBar;
  }

}
