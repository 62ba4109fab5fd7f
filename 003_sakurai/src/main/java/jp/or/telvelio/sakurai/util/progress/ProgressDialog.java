package jp.or.telvelio.sakurai.util.progress;

import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * @description The dialog with the ProgressBar.
 *
 */
public class ProgressDialog implements Runnable {
	public static final int STATUS_STARTED = 0;
	public static final int STATUS_FINISHED = 1;
	public static final int STATUS_READY = 2;

	private String title = "Title";
	
	private Object[] messageObjects = null;
	private Component parentComponent = null;
	private JOptionPane pane = null;
	private JDialog dialog = null;

	private JProgressBar pgBar = null;
	private int status = STATUS_READY;
	private Object selectedValue = JOptionPane.UNINITIALIZED_VALUE;
	
	private int max = 0;

	private boolean closeRequested = false;

	/**
	 * Displays the dialog.
	 *
	 */
	public void showDialog() {
		// The message objects are built before the thread starts so run() never sees them null;
		// run() blocks while the modal dialog is shown, hence its own thread.
		status = STATUS_READY;
		synchronized (this) {
			closeRequested = false;
		}
		this.getMessageObjects();
		Thread t = new Thread(this);
		t.start();
		
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Sets the parent component.
	 * @param comp
	 */
	public void setParentComponent(Component comp) {
		parentComponent = comp;
	}

	/**
	 * Closes the dialog.
	 *
	 */
	public void closeDialog() {
		// Before run() has created the dialog the request is remembered, and run() then
		// finishes without showing the dialog.
		synchronized (this) {
			closeRequested = true;
		}
		// The dispose runs on the event thread, as does the open check in run(), so a close that
		// comes before the dialog has opened is still honoured when it opens.
		SwingUtilities.invokeLater(() -> {
			JDialog shown;
			synchronized (ProgressDialog.this) {
				shown = dialog;
				dialog = null;
			}
			if (shown != null) {
				shown.dispose();
				status = STATUS_FINISHED;
			}
		});
		return;
	}

	/**
	 * Updates the value of progress bar.
	 * @param value new value of progress bar.
	 */
	public void updateProgressBar(int value) {
		// Updates made before the dialog exists are dropped.
		if (dialog == null || messageObjects == null)
			return;
		pgBar.setValue(value);
		// For value 3 and max 10 the bar reads "3 / 10".
		pgBar.setString(value + " / " + max);
		return;
	}

	/**
	 * Sets the title of the dialog box.
	 * @param title new title of the dialog box
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * Sets the message of the dialog box.
	 * @param text new message
	 */
	public void setMessage(String text) {
		this.getMessageObjects();
		// Slot 0 holds the text and slot 1 the progress bar.
		messageObjects[0] = text;
		return;
	}

	private void getMessageObjects() {
		if (messageObjects == null) {
			messageObjects = new Object[2];
			pgBar = new JProgressBar();
			messageObjects[1] = pgBar;
		}
		return;
	}

	/**
	 * Sets the max value of ProgressBar.
	 * Set the number of tasks to be performed as the max value.
	 * @param max max value of ProgressBar
	 */
	public void setProgressBar(int max) {
		this.max = max;
		this.getMessageObjects();
		pgBar.setStringPainted(true);
		pgBar.setMinimum(0);
		pgBar.setMaximum(max);
		pgBar.setValue(0);
		return;
	}

	/**
	 * Checks if this dialog box is dead.
	 * @return true if this dialog box is alive.
	 */
	public boolean isAlive() {
		// Ready and started both count as alive, so a dialog not yet on screen is alive.
		if (dialog == null && status == STATUS_FINISHED)
			return false;
		return true;
	}

	@Override
	public void run() {

		pane = new JOptionPane(title);
		pane.setMessage(messageObjects);
		pane.setOptionType(JOptionPane.YES_NO_OPTION);
		pane.setMessageType(JOptionPane.INFORMATION_MESSAGE);

		// A single Cancel button replaces the yes/no buttons.
		Object[] selectionValues = { "Cancel" };
		pane.setOptions(selectionValues);

		final JDialog shown;
		synchronized (this) {
			if (closeRequested) {
				status = STATUS_FINISHED;
				return;
			}
			shown = pane.createDialog(parentComponent, title);
			dialog = shown;
			status = STATUS_STARTED;
		}
		shown.addWindowListener(new WindowAdapter() {
			@Override
			public void windowOpened(WindowEvent e) {
				boolean close;
				synchronized (ProgressDialog.this) {
					close = closeRequested;
				}
				if (close) shown.dispose();
			}
		});

		shown.setVisible(true);
		selectedValue = pane.getValue();

		// closeDialog may already have disposed and cleared the dialog while setVisible was
		// blocking.
		synchronized (this) {
			if (dialog == shown) dialog = null;
		}
		shown.dispose();
		status = STATUS_FINISHED;
	}

	/**
	 * Gets the value what is selected at buttons.
	 * @return the selected value
	 */
	public Object getValue() {
		return selectedValue;
	}

	/**
	 * Checks if this is visible.
	 * @return true if this dialog is visible, otherwise false.
	 */
	public boolean isVisible() {
		if (dialog == null)
			return false;
		return dialog.isVisible();
	}

}
