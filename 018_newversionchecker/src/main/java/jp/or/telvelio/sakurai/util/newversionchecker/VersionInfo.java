/*
 * Joins the update check to a dialog. The four-argument constructor builds the dialog and its
 * panel and shares one ParamVersionInfo with the panel. It fills in the title and current version,
 * then runs checkVersion, so a network request happens during construction. checkVersion writes
 * the message and link into param and pushes them to the panel. The no-argument constructor leaves
 * window, panel and param null, so the other methods need the four-argument constructor.
 */
package jp.or.telvelio.sakurai.util.newversionchecker;

import java.awt.Component;
import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import jp.or.telvelio.sakurai.util.newversionchecker.entity.UpdateInfo;
import jp.or.telvelio.sakurai.util.newversionchecker.gui.JDialogVersionInfo;
import jp.or.telvelio.sakurai.util.newversionchecker.gui.PanelVersionInfo;
import jp.or.telvelio.sakurai.util.newversionchecker.gui.ParamVersionInfo;

public class VersionInfo {

	private String urlStr = "";
	private String currentVersionStr = "";
	private String applicationId = "";
	private JDialogVersionInfo window;
	private PanelVersionInfo panel;
	private ParamVersionInfo param;

	private UpdateInfo updateInfo = null;

	private boolean judge;

	public VersionInfo(String applicationId, 
			String currentVersionStr, String urlStr, String title) {
		this.applicationId = applicationId;
		this.currentVersionStr = currentVersionStr;
		this.urlStr = urlStr;

		// Created first because the panel receives it through setParam below.
		param = new ParamVersionInfo();
		
		window = new JDialogVersionInfo();
		window.setService(this);
		window.setSize(450, 250);

		panel = window.getPanel();
		panel.setService(this);
		panel.setParam(param);

		param.title = title;
		param.version = currentVersionStr;
		// Shows the title and version before the possibly slow update check.
		panel.setParametersToPanel();

		checkVersion();

	}
	public VersionInfo() {
		
	}
	
	public void setSize(int x, int y) {
		window.setSize(x, y);
	}

	public void linkToUrl() {
		// Empty when checkVersion found no entry, so nothing is opened in that case.
		if (!param.linkUrl.equals("")){
			Desktop desktop = Desktop.getDesktop();
			try {
				desktop.browse(new URI(param.linkUrl));
			} catch (IOException e) {
				e.printStackTrace();
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}
		}
	}

	public void showDialog(Component c) {
		window.setLocationRelativeTo(c);
		// Modal, so setVisible blocks until the dialog is hidden.
		window.setModal(true);
		window.setVisible(true);
	}

	public void closeDialog() {
		window.setVisible(false);
		window.setModal(false);
	}

	/**
	 * False until checkVersion finds a strictly higher listed version.
	 */
	public boolean isNewVersion() {
		return judge;
	}

	/**
	 * 最新バージョンのチェック
	 */
	public void checkVersion() {
		updateInfo = LogicVersionChecker.getUpdateInfo(urlStr, applicationId);
		// Null covers an unreachable server, a non-200 status or no line with this id; the link
		// and message are then cleared.
		if (updateInfo == null) {
			judge = false;
			param.linkUrl = "";
			param.message = "";
			panel.setParametersToPanel();
			return;
		}

		// Set even when the listed version is not newer, so the link still works when the
		// application is up to date.
		param.linkUrl = updateInfo.getLinkUrl();

		//バージョン比較
		judge = updateInfo.isHigherThan(currentVersionStr);
		if (judge) {
			//ここにバージョン情報を書いていく
			param.message = "A newer version " + updateInfo.version.getPrintString() + " is available.";
			panel.setParametersToPanel();
		} else {
			//メッセージを消す
			param.message = "";
			panel.setParametersToPanel();
		}
	}

	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}

}
