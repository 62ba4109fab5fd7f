/*
 * Runs LogicMain.convertFileOne for each chosen file on a fixed-size thread pool inside a
 * SwingWorker, and reports progress to the panel owned by ServiceMain. The constructor resets the
 * progress bar and disables the start button. doInBackground submits every file, then collects
 * results in the order they finish and publishes start and finish messages. process updates the
 * label, bar and table on the event thread, and done shuts the pool down and re-enables the
 * button. The started and completed lists and the counter are touched by pool threads, the worker
 * thread and the event thread, hence the copy-on-write lists and the atomic counter.
 */
package jp.or.telvelio.sakurai.util.converter.xmltobin.main;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletionService;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorCompletionService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * 変換処理を担うWorker
 */
public class ConvertWorker extends SwingWorker<Void, String> {
	private final ServiceMain service;
	private final List<File> files;
	private final AtomicInteger completed = new AtomicInteger(0); // 完了ファイル数のカウンター
	private final JLabel statusLabel; // 「Status：」とMessageを載せるLabel
	private final JProgressBar pb; // progress bar
	private final JButton startButton; // Start button
	private final List<File> completedFiles = new CopyOnWriteArrayList<>();
	private final List<File> startedFiles = new CopyOnWriteArrayList<>();
	private final ExecutorService executor; // マルチスレッド実行用

	public ConvertWorker(final ServiceMain service, final ArrayList<File> files, int thNumber) {
		this.service = service;
		this.files = files;
		// thNumber caps how many files convert at once; Executors.newFixedThreadPool throws
		// IllegalArgumentException if it is below 1.
		this.executor = Executors.newFixedThreadPool(thNumber);
		this.statusLabel = this.service.panel.getLblStatus();
		this.pb = this.service.panel.getProgressBar();
		this.startButton = this.service.panel.getBtn_start();
		this.pb.setValue(0);
		this.startButton.setEnabled(false);
		this.pb.setMinimum(0);
		// The maximum is the file count because process sets the bar to the number of completed
		// files, not to a percentage.
		this.pb.setMaximum(this.files.size());
	}

	@Override
	protected Void doInBackground() throws Exception {

		CompletionService<File> completion = new ExecutorCompletionService<>(executor);
		for (File f : files) completion.submit(() -> {

			// ① 「処理開始時」チャンク
			publish("Starting: " + f.getName());
			startedFiles.add(f);
			LogicMain.convertFileOne(f, this.service.param); // 重い処理など

			return f;
		});

		// 処理完了したタスクから結果を受け取る
		for (int i = 0; i < files.size(); i++) {
			// take blocks until some task ends, so files arrive in finish order. If a conversion
			// threw, get throws ExecutionException, which ends this loop and is reported in done.
			Future<File> future = completion.take();
			File done = future.get();

			int count = completed.incrementAndGet();

			// ② 「処理完了時」チャンク
			publish("Finishing: " + done.getName());
			// This is a 0–100 percentage, for example 3 of 8 files gives (int)(0.375 * 100) = 37.
			setProgress((int)((double)count / files.size() * 100));
			completedFiles.add(done);
		}

		return null;
	}


	/**
	 * publishされたメッセージごとにEDTで呼び出される
	 *
	 * (setProgress()は自動でそのままEDTで反映（statusLabel等の変更も含めここに記述可能)
	 */
	@Override
	protected void process(List<String> chunks) {
		for (String msg : chunks) this.statusLabel.setText(msg);
		this.pb.setValue(completed.get());
		this.service.updateTable(this.completedFiles, startedFiles);
	}

	@Override
	protected void done() {
		executor.shutdown();
		String msg;
		try {
			get();
			msg = "Finished!";
		} catch (Exception e) {
			// A failed task reaches here as ExecutionException, so its cause is shown when
			// present.
			msg = "Error: " + (e.getCause() != null ? e.getCause() : e);
		}
		final String status = msg;
		SwingUtilities.invokeLater(() -> {
			this.statusLabel.setText(status);
			this.pb.setValue(0);
			this.startButton.setEnabled(true);
		});
	}
}
