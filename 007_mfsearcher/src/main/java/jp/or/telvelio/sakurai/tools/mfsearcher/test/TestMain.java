/*
 * Manual test entry point; main builds TestMain, whose constructor runs whichever job
 * JobTest.selectJob picks.
 */
package jp.or.telvelio.sakurai.tools.mfsearcher.test;

import jp.or.telvelio.sakurai.tools.mfsearcher.test.job.JobTest;

public class TestMain {
  
  public static void main(String[] args){
    new TestMain();
  }
  
  public TestMain(){
    JobTest.selectJob();
  }
  
  
  

}
