/*
 * Reports JVM heap usage from Runtime figures, either as a one-shot summary string or by polling
 * on a background thread. doThread stores a mode and starts a daemon thread whose run picks the
 * console loop or the Swing label loop. Both loops refresh the shared KB fields through getInfo,
 * format them with getFormattedString, then sleep for intervalTime. setLabel and setIntervalTime
 * should be called before doThread.
 */
package jp.or.telvelio.sakurai.util.memoryinfo;

import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class MemoryInfo implements Runnable {
	public static int MODE_USED = 0;
	public static int MODE_USED_LABEL = 1;
	
	private long intervalTime = 1000;
	/**
	 * Both loops set this true on entry and exit once killThread clears it; volatile so the
	 * polling thread sees the change.
	 */
	private volatile boolean terminate = false;
	private double freeKb, totalKb, maxKb, usedKb;
	private JLabel label;
	private int mode = 0;
	
	public static String getMemoryInfo() {
		String ret = "";
		DecimalFormat sizeFormat = new DecimalFormat("#,### KB");
		DecimalFormat percentFormat = new DecimalFormat("##.#");
		long free = Runtime.getRuntime().freeMemory()/1024;
		long total = Runtime.getRuntime().totalMemory()/1024;
		long max = Runtime.getRuntime().maxMemory()/1024;
		long used = total - free;
		// Multiplying by 100.0 forces floating-point division; e.g. used 51200 and total 204800
		// give 25.0.
		double ratio = used*100.0 / total;

		ret = "Memory info --  "
			+ "Total: " + sizeFormat.format(total)
			+ ", Used: " + sizeFormat.format(used) + " (" + percentFormat.format(ratio) + "%)"
			+ ", Max available: " + sizeFormat.format(max);
		return ret;
	}
	
	public void doThread(int mode) {
		this.mode = mode;
		Thread t = new Thread(this);
		t.setDaemon(true);
		t.start();
	}
	
	public void setIntervalTime(long interval) {
		this.intervalTime = interval;
	}
	
	public void killThread() {
		// Clearing the flag makes the running loop stop after its current sleep, so the thread
		// returns from run.
		terminate = false;
	}
	
	@Override
	public void run() {
		if (mode == MODE_USED) {
			printUsed();
		} else if (mode == MODE_USED_LABEL) {
			printUsedToLabel();
		}
	}
	
	public void printUsed() {
		terminate = true;
		while (terminate) {
			getInfo();
			System.out.println("Memory Used: " + getFormattedString(usedKb));
			try { Thread.sleep(intervalTime); }
			catch (InterruptedException e) { e.printStackTrace(); }
		}
	}
	
	public void setLabel(JLabel label) {
		this.label = label;
	}
	
	public void printUsedToLabel() {
		terminate = true;
		while (terminate) {
			getInfo();
			final String text = getFormattedString(usedKb) + " used / " + getFormattedString(maxKb);
			// Captures the label for the Runnable, because setText runs later on the Swing event
			// thread, where Swing components must be updated.
			final JLabel target = label;
			SwingUtilities.invokeLater(new Runnable() {
				public void run() { target.setText(text); }
			});
			try { Thread.sleep(intervalTime); }
			catch (InterruptedException e) { e.printStackTrace(); }
		}
	}

	private void getInfo() {
		freeKb = Runtime.getRuntime().freeMemory()/1024.0;
		totalKb = Runtime.getRuntime().totalMemory()/1024.0;
		maxKb = Runtime.getRuntime().maxMemory()/1024.0;
		usedKb = totalKb - freeKb;
	}
	
	private String getFormattedString(double value) {
		// The integer part of log10 picks the unit and digit pattern: 2048 KB gives log10 of about
		// 3.31, degree 3, so it is shown as 2048/1000 with "0.00", that is "2.05 MB". Any degree
		// outside 1 to 8 goes to the default case.
		int degree = (int)Math.log10(value);
		String formatStr = "";
		String unitStr = "";
		double round = value;
		switch (degree) {
			case 1: formatStr = "00.0"; unitStr = "KB"; break;
			case 2: formatStr = "000"; unitStr = "KB"; break;
			case 3: formatStr = "0.00"; unitStr = "MB"; round = round / 1000; break;
			case 4: formatStr = "00.0"; unitStr = "MB"; round = round / 1000; break;
			case 5: formatStr = "000"; unitStr = "MB"; round = round / 1000; break;
			case 6: formatStr = "0.00"; unitStr = "GB"; round = round / 1000000; break;
			case 7: formatStr = "00.0"; unitStr = "GB"; round = round / 1000000; break;
			case 8: formatStr = "000"; unitStr = "GB"; round = round / 1000000; break;
			default: formatStr = "#,000"; unitStr = "GB"; round = round / 1000000; break;
		}
		DecimalFormat decimalFormat = new DecimalFormat(formatStr);
		String ret = decimalFormat.format(round) + " " + unitStr;
		return ret;
	}

}
