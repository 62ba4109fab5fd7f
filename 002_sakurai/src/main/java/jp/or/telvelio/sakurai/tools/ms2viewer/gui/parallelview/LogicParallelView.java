/*
 * Logic part of the parallel view; it keeps no state and ignores the service given to it.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.parallelview;

import jp.or.telvelio.sakurai.tools.ms2viewer.impl.ILogic;
import jp.or.telvelio.sakurai.tools.ms2viewer.impl.IService;

public class LogicParallelView implements ILogic
{

	/** Serviceの紐づけ */
	public void setService(IService service) { ; }
}
