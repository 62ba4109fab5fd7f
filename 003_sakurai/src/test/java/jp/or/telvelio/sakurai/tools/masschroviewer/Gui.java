package jp.or.telvelio.sakurai.tools.masschroviewer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Drives Swing windows from a test thread (needs a display, e.g. Xvfb). */
final class Gui {

	interface Action {
		void run() throws Exception;
	}

	static void edt(Action a) throws Exception {
		AtomicReference<Exception> err = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				a.run();
			} catch (Exception e) {
				err.set(e);
			}
		});
		if (err.get() != null) throw err.get();
	}

	static <T> T get(Callable<T> c) throws Exception {
		AtomicReference<T> ret = new AtomicReference<>();
		edt(() -> ret.set(c.call()));
		return ret.get();
	}

	/** Runs later on the EDT, for actions that open a modal dialog. */
	static void later(Action a) {
		SwingUtilities.invokeLater(() -> {
			try {
				a.run();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	/** Waits until the value is neither null nor false. */
	static <T> T waitFor(Callable<T> c) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			T v = get(c);
			if (v != null && !Boolean.FALSE.equals(v)) return v;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(50);
		}
	}

	static <T extends Component> T find(Container c, Class<T> type, String text) {
		for (Component child : c instanceof JMenu ? ((JMenu) c).getMenuComponents() : c.getComponents()) {
			if (type.isInstance(child) && (text == null
					|| (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()))
					|| (child instanceof AbstractButton && text.equals(((AbstractButton) child).getToolTipText())))) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T t = find((Container) child, type, text);
				if (t != null) return t;
			}
		}
		return null;
	}

	static <T extends Component> T showing(Class<T> type, String text) {
		for (Window w : Window.getWindows()) {
			if (w.isShowing()) {
				T t = find(w, type, text);
				if (t != null && t.isShowing()) return t;
			}
		}
		return null;
	}

	static JMenuItem menu(JMenuBar bar, String text) {
		for (int i = 0; i < bar.getMenuCount(); i++) {
			JMenuItem item = find(bar.getMenu(i), JMenuItem.class, text);
			if (item != null) return item;
		}
		throw new AssertionError("no menu item " + text);
	}

	/** Answers the next file chooser with these files. */
	static void choose(File... files) throws Exception {
		JFileChooser fc = waitFor(() -> showing(JFileChooser.class, null));
		// "All Files" in the files' folder, as a user mixing types picks; the list loads in the
		// background and would otherwise reset the selection to what it shows
		edt(() -> {
			fc.setFileFilter(fc.getAcceptAllFileFilter());
			fc.setCurrentDirectory(files[0].getParentFile());
		});
		waitFor(() -> {
			JList<?> list = find(fc, JList.class, null);
			java.util.List<Object> shown = new java.util.ArrayList<>();
			for (int i = 0; list != null && i < list.getModel().getSize(); i++) shown.add(list.getModel().getElementAt(i));
			for (File f : files) {
				if (f.exists() && !shown.contains(f)) return false;
			}
			return true;
		});
		edt(() -> {
			if (fc.isMultiSelectionEnabled()) fc.setSelectedFiles(files);
			else fc.setSelectedFile(files[0]);
			fc.approveSelection();
		});
	}

	/** Answers the next option pane and returns its message. */
	static String answer(int option) throws Exception {
		JOptionPane pane = waitFor(() -> showing(JOptionPane.class, null));
		return get(() -> {
			String msg = String.valueOf(pane.getMessage());
			pane.setValue(option);
			return msg;
		});
	}
}
