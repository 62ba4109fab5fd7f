/*
 * Manual test jobs chosen by selectJob; test1 opens the standalone window and swaps in
 * MyActionHandlerTest as its action handler.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher.test.job;

import jp.or.telvelio.sakurai.tools.mfsearcher.main.ServiceMain;

public class JobTest {

  public static void selectJob(){
    JobTest.test2();
  }
  
  public static void test2(){
    
    
  }
  
  public static void test1(){
    ServiceMain s = new ServiceMain(); //JFrame
    
    MyActionHandlerTest ak = new MyActionHandlerTest();
    s.setActionHandler(ak);
    
    
    
  }
}
