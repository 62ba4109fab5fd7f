/*
 * Base Swing panel for the range dialog: it creates its own ParameterRange and accepts a
 * ServiceRange through the IGuiPanel interface, while the other interface methods do nothing here.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.rangepanel;

import javax.swing.JPanel;

import jp.or.telvelio.sakurai.tools.masschroviewer.impl.IGuiPanel;
import jp.or.telvelio.sakurai.tools.masschroviewer.impl.IGuiParameter;
import jp.or.telvelio.sakurai.tools.masschroviewer.impl.IService;

public class PanelRange extends JPanel implements IGuiPanel{

	protected ParameterRange param = null;  	// RangeDialogの設定用変数
	protected ServiceRange  service = null;		// RangeDialogのサービサ

	
	// RangeDialogGUI用のデータを作成
	public PanelRange() 
	{
		//各種変数を初期化
		param = new ParameterRange();
	}
	
	
	/** getter method
	 * @return paramRange ParameterRangeインスタンス 
	 */
	public ParameterRange getParamRange() {
		return this.param;
	}

	
	///////////////////////////////////////////////////
	//	interface IGuiPanel
	///////////////////////////////////////////////////
	/**
	 * setter for IGuiParameter エンティティ (何もしない)
	 */
	@Override
	public void setParameter( IGuiParameter parameter ) {}

	/**
	 * setter for IService
	 */
	@Override
	public void setService( IService service )
	{
		// The cast means any other IService type throws ClassCastException; null is stored as
		// given.
		this.service = (ServiceRange) service;
	}

	/**
	 * パネルへのパラメータ設定 (何もしない)
	 */
	@Override
	public void setParametersToPanel() throws Exception 
	{}

	/**
	 * パネルからのパラメータ取得 (何もしない)
	 */
	@Override
	public void getParametersFromPanel() throws Exception 
	{
	}
}
