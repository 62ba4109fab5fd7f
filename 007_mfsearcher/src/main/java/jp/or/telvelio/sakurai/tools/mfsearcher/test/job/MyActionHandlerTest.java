/*
 * Test handler that, on mouse release in the main table, prints the selected model row index and,
 * when a row is selected, the matching entry from the filtered search results that ServiceMain
 * stored on the manager. Key releases are ignored.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher.test.job;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import jp.or.telvelio.sakurai.tools.mfsearcher.entity.ActionHandler;
import jp.or.telvelio.sakurai.tools.mfsearcher.main.ManagerMFSearcher;

public class MyActionHandlerTest extends ActionHandler {

  private ManagerMFSearcher manager;
  
  public MyActionHandlerTest(){
    this.manager = ManagerMFSearcher.getInstance();
  }
  
  @Override
  public void table_mouseReleased(MouseEvent arg0) {
    int selectedRowIndex = this.manager.table.getSelectedRowModelIndex();
    System.out.println("here " + selectedRowIndex);
    if(selectedRowIndex != -1){
      System.out.println(this.manager.data.searchResultFiltered.get(selectedRowIndex).toString());
    }

  }

  @Override
  public void table_keyReleased(KeyEvent arg0) {
  }
}
