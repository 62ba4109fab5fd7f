/*
 * Carries out the toolbar's button actions. Ruler, settings and check-indicator requests go to
 * components held by the ManagerMain singleton, while tool windows and frame alignment are passed
 * to the ServiceMain parent. The constructor registers this object with the ToolBar, whose
 * handlers call back into it, so it must be built before any button is clicked.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.toolbar;

import jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow.ManagerMain;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow.ServiceMain;

/**
 * このクラスはツールバーの各ボタンの行う処理を定義する
 *
 */
public class ServiceToolBar {

	public ServiceMain parent;
	public ToolBar toolbar;

	/**
	 * コンストラクタ
	 * @param ptn 親ノード
	 * @param tb ツールバー
	 */
	public ServiceToolBar(ServiceMain ptn, ToolBar tb){
		this.parent = ptn;
		this.toolbar = tb;

		//ツールバーからこのクラスを参照できるようにセットする
		toolbar.setService(this);
	}



	//************************************************
	//
	// ツールバーの機能
	//
	//******************************************

	//showHideRuler
	public void showHideRuler(){
		//表示、非表示を切りかえる
		ManagerMain man = ManagerMain.getInstance();
		man.massRuler.showHideRuler();
	}

	/**
	 * Both settings actions pass true, so a click only shows its window and never hides it.
	 */
	public void openRulerSetting(){
		ManagerMain man = ManagerMain.getInstance();
		man.massRuler.setVisibleSettingWindow(true);
	}

	public void openOtherSetting(){
		ManagerMain man = ManagerMain.getInstance();
		man.serivceSetting.setVisibleWindow(true);
	}

	public void openFormulaCalculator(){
		parent.openFormulaCalculator();
	}

	public void openMFSearcher(){
		parent.openMFSearcher();
	}

	public void openFragmentCalculator(){
		parent.openFragmentCalculator();
	}

	public void openMs2ViewWindow(){
		parent.openWithMs2Viewer();
	}

	public void openFlavonoidSearchTool(){
		parent.openFlavonoidSearchTool();
	}

	public void openCheckIndicator(){
		ManagerMain man = ManagerMain.getInstance();
		man.getCheckfileService().showCheckIndicator(true);
	}

	public void alignFrames(){
		parent.alignFrames();
	}

}
