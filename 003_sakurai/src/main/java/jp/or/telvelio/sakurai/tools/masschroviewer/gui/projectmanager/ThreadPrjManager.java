/*
 * Loads the samples of a project on a background thread. setSamples stores its inputs and starts
 * the thread, and run opens one chromatogram window per sample on the Swing event thread. After
 * each sample it advances the progress dialog, and it stops early when Cancel is pressed. Window
 * sync in the shared param stays off for the whole load.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.gui.projectmanager;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import javax.swing.SwingUtilities;

import jp.or.telvelio.sakurai.tools.masschroviewer.gui.mainwindow.ServiceMain;
import jp.or.telvelio.sakurai.tools.masschroviewer.gui.projectmanager.entity.Sample;
import jp.or.telvelio.sakurai.util.progress.ProgressDialog;

public class ThreadPrjManager implements Runnable{

	/**
	 * Values returned by getStatus: setSamples sets NOT_STARTED, run sets STARTED on entry and
	 * FINISHED after the loop.
	 */
	public static final int STATUS_NOT_STARTED = 2;
	public static final int STATUS_STARTED = 0;
	public static final int STATUS_FINISHED = 1;
	
	private ArrayList<Sample> samples;
	private ServiceMain serviceMain;
	private ServicePrjManager service;
	private ProgressDialog pd;
	
	public int setStatus = ThreadPrjManager.STATUS_FINISHED;

	/**
	 * コンストラクタ
	 */
	public ThreadPrjManager() {
	}
	
	/**
	 * @param samples
	 * @param serviceMain
	 * @param service
	 * @param pd
	 */
	public void setSamples(ArrayList<Sample> samples, ServiceMain serviceMain, ServicePrjManager service, ProgressDialog pd) {
		
		this.samples = samples;
		this.serviceMain = serviceMain;
		this.service = service;
		this.pd = pd;
		
		// real thread
		setStatus = STATUS_NOT_STARTED;
		// Each call starts a new thread that reads the four fields just set.
		Thread t = new Thread(this);
		t.start();
	}

	public int getStatus() {
		return setStatus;
	}

	@Override
	public void run() {
		
		setStatus = STATUS_STARTED;
		
		// ServiceのenableWindowSyncを一時停止
		this.service.param.enableWindowSync = false;

		int value=0;
		for(Sample sample: samples) {
			// Each window is built on the event thread; this thread only waits for it.
			try {
				// invokeAndWait makes the windows open one at a time in file order; a failure in
				// one window is printed and the loop goes on to the next sample.
				SwingUtilities.invokeAndWait(() -> serviceMain.openMassChroWindowWithStatus(sample.file, sample));
			} catch (InterruptedException | InvocationTargetException e) {
				e.printStackTrace();
			}
			// The counter rises even when opening failed, so a full run brings the bar to
			// samples.size().
			value++;
			pd.updateProgressBar(value);

			// キャンセルが押されたら読み込みを終了する
			if(pd.getValue()!=null && pd.getValue().equals("Cancel") ) break;
		}
		
		// ServiceのenableWindowSyncをもとに戻す
		this.service.param.enableWindowSync = true;
		
		setStatus = STATUS_FINISHED;
		// The dialog closes after sync is restored, whether the loop ended normally or through
		// Cancel.
		pd.closeDialog();
	}
}
