/*
 * Coordinates opening and saving of project files for the main window. Opening asks before
 * discarding the current chromatograms, closes their windows and clears the sample service list in
 * ManagerMain. It then reads sample entries from the chosen file and hands them to
 * ThreadPrjManager, which rebuilds the windows while a progress dialog counts them. Both opening
 * and saving record the file in param, derive its type from the extension, and add the file and
 * its folder to the history lists before refreshing the menus. The constructor shares its param
 * with the ManagerPrjManager singleton, so both objects see the same project state.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.projectmanager;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;

import jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow.ManagerMain;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow.ParamMain;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow.ServiceMain;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.masschrowindow.WindowMassChro;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.projectmanager.entity.Sample;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.projectmanager.entity.ServiceSample;
import jp.or.telvelio.sakurai.util.progress.ProgressDialog;

/**
 * 'project manager' GUI関連のサービスクラス
 * 
 */
public class ServicePrjManager {
	
	public ManagerPrjManager manager;	// ManagerPrjManager Singletonインスタンス
	public ServiceMain parent;			// メインウィンドウサービスクラス
	public ParamPrjManager param;		// ProjectManager用データクラス


	/**
	 * constructor
	 * 
	 * @param parent
	 */
	public ServicePrjManager(ServiceMain parent) {
		
		this.parent = parent;
		this.manager = ManagerPrjManager.getInstance();

		// ParamPrjManager情報の初期化
		this.param = new ParamPrjManager();
		// Hands this same ParamPrjManager object to the singleton, so the project file, file type
		// and color base set through this service are what manager.param holds; constructing
		// another ServicePrjManager would replace it there.
		this.manager.param = this.param;
	}

	/**
	 * プロジェクトを入れたフォルダを開く
	 * (現在はファイル選択ダイアログを表示するのみで、選択結果と引数は使われない)
	 * @param file
	 */
	public void openProjectDir(File file) {
		
		LogicPrjManager.getOpenFile(param,  this.parent.getWindow() );
	}
	
	
	/**
	 * プロジェクトを開く
	 */
	public void openProject() {
		
		// ファイル選択ダイアログで開くファイルを取得する
		File openFile = LogicPrjManager.getOpenFile(param,  this.parent.getWindow() );
		
		// openDialogでキャンセルを押した場合はopenFileがnullとなるのでこれで判断
		if(openFile != null) {

			doOpenProject(openFile);
		}
	}

	/**
	 * プロジェクト定義ファイルを開く　(非同期読込用Extracted)
	 * 
	 * @param openFile 開くプロジェクトファイル
	 */
	public void doOpenProject(File openFile) {

		
		// ManagerMain owns the list of open sample services, and a non-empty list means windows
		// are about to be lost, so the user is asked first.
		ManagerMain manager = ManagerMain.getInstance();
		// 開いているデータがあれば確認 (informing a risk to ovewrite)
		if(manager.getSampleServices().size() > 0) {
   		 // when the dialog is cancelled.
           int message = JOptionPane.showConfirmDialog(
                   parent.getWindow(), "All current chromatograms will be discarded.\nAre you sure to continue?", "Open dataset", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
           // Any answer other than Yes, including closing the dialog, returns before anything has
           // been cleared.
           if( message != JOptionPane.YES_OPTION ) return;
		}
		
		// データリスト、Serviceリストをクリア
		// GUIウィンドウのデータをクリア
		Component [] comp = this.parent.getWindow().getMainPanel().getDesktopPane().getComponents();
		// The component array is taken before the loop, so removing frames does not disturb the
		// iteration; only WindowMassChro frames are closed, removed and disposed, and any other
		// internal frames stay open.
		for(int i=0; i < comp.length; i++) {
		    if( comp[i] instanceof WindowMassChro) {
		    	((WindowMassChro)comp[i]).doDefaultCloseAction();
		    	this.parent.getWindow().getMainPanel().getDesktopPane().remove(comp[i]);
		    	((JInternalFrame)comp[i]).dispose();
		    }
		}
		// データリスト、Serviceリストをnullクリア（garbage collectionさせる）
		for(ServiceSample s : manager.getSampleServices()) {
			s.setDatalistService(null);
			s.setMasschroService(null);
			s=null;
		}
		manager.getSampleServices().clear();
		

		// load the display states
		ArrayList<Sample> samples = LogicPrjManager.openDisplayStateFile(openFile, this.parent.getWindow());

		// プログレスダイアログを表示
		ProgressDialog pd = new ProgressDialog();

		pd.setTitle("Progress");
		pd.setMessage("Loading chromatogram files");
		// The bar maximum equals the number of samples read, matching the single step the loader
		// thread adds per sample; a file with no entries gives a maximum of zero.
		pd.setProgressBar(samples.size());
		pd.setParentComponent(this.parent.getWindow());
		pd.showDialog();
		
		
		// setSamples starts the worker thread at once, so the rest of this method runs while
		// windows are still being built, and loading is not finished when doOpenProject returns.
		ThreadPrjManager th = new ThreadPrjManager();

		// 別スレッドでサンプルを読み込む (run()を呼ぶ)
		th.setSamples(samples, this.parent, this, pd);


		// 開いたファイルをparamにセットし、ファイル種別を同時にセットする
		
		param.prjFile = openFile;
		// setFileType reads param.prjFile, so the file must be assigned before the call.
		setFileType();

		// Check fileをチェック付きで更新する
		manager.getCheckfileService().openCheckFileFromOutside();
		
		
		// 履歴関連を更新する
		manager.managerHistory.updateHistory(ParamMain.HISTORY_LABEL_PROJECT_FILES, openFile);
		// The directory history receives getParentFile() of the opened file, so the file and its
		// folder are both recorded.
		manager.managerHistory.updateHistory(ParamMain.HISTORY_LABEL_PROJECT_DIRS, openFile.getParentFile());
		
		// メニュー再描画
		manager.managerHistory.updateManuItems(ParamMain.HISTORY_LABEL_PROJECT_FILES);
		// All six history menus are rebuilt, including the chromatogram and peak lists that this
		// method did not change.
		manager.managerHistory.updateManuItems(ParamMain.HISTORY_LABEL_PROJECT_DIRS);
		manager.managerHistory.updateManuItems(ParamMain.HISTORY_LABEL_CHROM_FILES);
		manager.managerHistory.updateManuItems(ParamMain.HISTORY_LABEL_CHROM_DIRS);
		manager.managerHistory.updateManuItems(ParamMain.HISTORY_LABEL_PEAK_FILES);
		manager.managerHistory.updateManuItems(ParamMain.HISTORY_LABEL_PEAK_DIRS);
	}
	
	/*
	 * set openFiltType parameter
	 */
	private void setFileType() {

			// The type comes from the lower-cased name, so "Data.MPJ" gives "mpj" and "list.TXT"
			// gives "txt"; any other extension, or none, stores an empty type.
			String fileName = param.prjFile.getName().toLowerCase();
			if( fileName.endsWith(".mpj") ) {
				param.fileType_lastOpened = "mpj";
			}
			else if( fileName.endsWith(".txt") ) {
				param.fileType_lastOpened = "txt";
			}
			else {
				param.fileType_lastOpened = "";
			}
	}
	
	/**
	 * save displayed samples to a project file
	 */
	public void saveProject() {
		
		// ファイル選択ダイアログで保存先ファイルを取得する
		File saveFile = LogicPrjManager.getSaveFile(param,  this.parent.getWindow() );
		
		// saveDialogでキャンセルを押した場合はsaveFileがnullとなるのでこれで判断
		if(saveFile != null) {

			// The file is written before param and history are touched, and no confirmation is
			// asked when saving.
			LogicPrjManager.saveDisplayStateFile(saveFile, this.parent.getWindow());
			
			// 保存したファイルをparamにセットし、ファイル種別を同時にセットする
			param.prjFile = saveFile;
			setFileType();

			ManagerMain mmain = ManagerMain.getInstance();


			// 履歴関連を更新する
			mmain.managerHistory.updateHistory(ParamMain.HISTORY_LABEL_PROJECT_FILES, saveFile);
			mmain.managerHistory.updateHistory(ParamMain.HISTORY_LABEL_PROJECT_DIRS, saveFile.getParentFile());
			
			// メニュー再描画
			mmain.managerHistory.updateManuItems(ParamMain.HISTORY_LABEL_PROJECT_FILES);
			mmain.managerHistory.updateManuItems(ParamMain.HISTORY_LABEL_PROJECT_DIRS);
		}
	}

	
	/** 
	 * ManagerPrjManagerインスタンスのゲッター
	 * @return manager ManagerPrjManagerインスタンス 
	 */
	public ManagerPrjManager getManager() {
		return this.manager;
	}
	
	/**
	 * 一番目のデータのmaxIonIntから、色濃度を決定する
	 * @return
	 */
	public double getInitialColorStrength() {
		
		// Worked example: a first-data maximum intensity of 2000 and a ratio of 0.5 give an
		// initial strength of 1000; until setMaxIonIntOfFirstData is called, the result depends on
		// the defaults in ParamPrjManager.
		return param.maxIonIntOfFirstData * param.ratioForColorStrengthBase;
	}

	/**
	 * Set maxIonInt of first data
	 * @param doubleValue
	 */
	public void setMaxIonIntOfFirstData(double doubleValue) {
		
		param.maxIonIntOfFirstData = doubleValue;
	}
	
	

	public double getMaxionIntOfFirstData() {
		return param.maxIonIntOfFirstData;
	}
}
