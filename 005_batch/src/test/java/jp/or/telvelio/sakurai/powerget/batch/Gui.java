/*
 * Helpers that let tests drive Swing windows from a non-EDT thread. They read private fields by
 * name up the class chain, run work on the EDT with invokeAndWait, and poll on the EDT with a 20 s
 * deadline. answerChooser combines these: it polls for a showing JFileChooser, approves the given
 * file, then waits for the chooser to close. The click, drag and key helpers dispatch synthetic
 * AWT events directly to a component.
 */
package jp.or.telvelio.sakurai.powerget.batch;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

/** Driving Swing windows from tests: fields by name, work on the EDT, polling, file choosers. */
class Gui {

	/**
	 * Searches the declared fields of the class, then of each superclass in turn. When no class up
	 * to the top declares the name, the last NoSuchFieldException is rethrown. setAccessible
	 * allows reading private fields.
	 */
	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) throws Exception {
		Class<?> c = owner.getClass();
		while (true) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(owner);
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
				if (c == null) throw e;
			}
		}
	}

	/**
	 * invokeAndWait blocks until the work has run, so the result can be read at once. Any
	 * Exception the work throws is carried back and rethrown on the calling thread. invokeAndWait
	 * throws an Error if called on the EDT itself.
	 */
	static <T> T onEdt(Callable<T> work) throws Exception {
		AtomicReference<T> ret = new AtomicReference<>();
		AtomicReference<Exception> err = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				ret.set(work.call());
			} catch (Exception e) {
				err.set(e);
			}
		});
		if (err.get() != null) throw err.get();
		return ret.get();
	}

	static void run(Runnable work) throws Exception {
		SwingUtilities.invokeAndWait(work);
	}

	/** Polls (on the EDT) until the value is non-null and not false; fails after 20 s. */
	static <T> T waitFor(Callable<T> check) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			T v = onEdt(check);
			// Testing against Boolean.FALSE lets the same loop wait both for a boolean condition
			// and for a lookup that returns null until found.
			if (v != null && !Boolean.FALSE.equals(v)) return v;
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			Thread.sleep(50);
		}
	}

	/** Chooses file in the file chooser that is open (or about to open) and approves it. */
	static void answerChooser(File file) throws Exception {
		// Only showing JDialogs are searched, and the first one containing a JFileChooser wins.
		JFileChooser chooser = waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					JFileChooser c = find((Container) w, JFileChooser.class);
					if (c != null) return c;
				}
			}
			return null;
		});
		run(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		// Waiting for the chooser to hide ensures the caller blocked on it has its answer before
		// the next chooser is looked for.
		waitFor(() -> !chooser.isShowing());
	}

	/**
	 * Depth-first search in component order that returns the first match. The root itself is not
	 * tested.
	 */
	static <T> T find(Container root, Class<T> type) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) return type.cast(c);
			if (c instanceof Container) {
				T t = find((Container) c, type);
				if (t != null) return t;
			}
		}
		return null;
	}

	/**
	 * Returns null when no showing window of the type exists, which makes it usable inside
	 * waitFor.
	 */
	static <T extends Window> T window(Class<T> type) {
		for (Window w : Window.getWindows()) {
			if (type.isInstance(w) && w.isShowing()) return type.cast(w);
		}
		return null;
	}

	/** A mouse press and release at (x, y); button 1 = left, 3 = right. */
	static void click(Component c, int x, int y, int button, int modifiers) {
		// The press carries the button's down mask and the release omits it, as AWT reports a
		// button that is no longer held.
		int down = button == 3 ? MouseEvent.BUTTON3_DOWN_MASK : MouseEvent.BUTTON1_DOWN_MASK;
		long now = System.currentTimeMillis();
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, modifiers | down, x, y, 1, false, button));
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now, modifiers, x, y, 1, false, button));
	}

	/** A right-button drag from (x1, y1) to (x2, y2). */
	static void rightDrag(Component c, int x1, int y1, int x2, int y2, int modifiers) {
		long now = System.currentTimeMillis();
		int down = modifiers | MouseEvent.BUTTON3_DOWN_MASK;
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, now, down, x1, y1, 1, false, MouseEvent.BUTTON3));
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_DRAGGED, now, down, x2, y2, 1, false, MouseEvent.BUTTON3));
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_RELEASED, now, modifiers, x2, y2, 1, false, MouseEvent.BUTTON3));
	}

	/**
	 * Only a KEY_RELEASED event is sent, with no press or typed event before it.
	 */
	static void keyRelease(Component c, int keyCode) {
		c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED));
	}
}
