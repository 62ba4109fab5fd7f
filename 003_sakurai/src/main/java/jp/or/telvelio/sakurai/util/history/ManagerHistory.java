/*
 * Registers several History instances by label under one shared history file and routes updates
 * and menu selections to them. The single instance comes from getInstance. The history file must
 * be set before addHistory, and the service before any menu click, because those steps read the
 * file and call the service.
 */
package jp.or.telvelio.sakurai.util.history;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JMenu;

/**
 * heistory管理者， 複数のヒストリー機能を登録し、各々のヒストリー（history.Historyクラスのこと）にmenuItemから指示を出す。
 */
public class ManagerHistory {
	private static ManagerHistory manager = null;
	
	public File historyFile = null;
	public ArrayList<History> histories = new ArrayList<History>();
	public IServiceHistory service;
	
	public static ManagerHistory getInstance(){
		if(manager == null) manager = new ManagerHistory();
		return manager;
	}
	
	public void setHistoryFile(File historyFile){
		this.historyFile = historyFile;
	}
	public void setService(IServiceHistory service){
		this.service = service;
	}
	
	public void updateHistory(String label, File someFile){
		History his = getHistory(label);
		if(his != null) his.updateHistory(someFile);
	}
	public void updateManuItems(){
		for(History his : histories) his.updateMenuItems();
	}
	public void updateManuItems(String label){
		History his = getHistory(label);
		if(his != null) his.updateMenuItems();
	}
	
	/**
	 * Linear search by label: the first match wins, and null is returned when none matches.
	 */
	public History getHistory(String label){
		for(History his : histories){
			if(his.param.label.equals(label)) return his;
		}
		return null;
	}
	
	/**
	 * If the label is already registered, the existing History is kept and the new object is
	 * dropped; otherwise the new one loads its entries and fills its menu at once.
	 */
	public void addHistory(String label, JMenu targetMenu, int historySize){
		// ヒストリ機能の登録
		History his = new History(label, targetMenu, historySize, this);
		boolean same = false;
		for(History tmpHis : histories){
			if(tmpHis.param.label.equals(label)){
				same = true;
				break;
			}
		}
		if(same) return;
		this.histories.add(his);
		his.readHistory();
		his.updateMenuItems();
	}
	
	/**
	 * A selection reaches the service only while its label is registered.
	 */
	public void menuItemSelected(ParamHistory param, ActionEvent e){
		History his = getHistory(param.label);
		if(his == null) return;
		this.service.HistoryItemSelected(param);
	}
	
}
