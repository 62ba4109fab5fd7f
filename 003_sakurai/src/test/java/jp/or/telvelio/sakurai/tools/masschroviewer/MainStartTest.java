/*
 * Each test builds a Main on the event thread and waits for a showing window whose class is in the
 * expected package. The first test starts three tools from command-line flags and checks that none
 * of them opens a main-viewer window. The second test checks which jar or folder two utility
 * classes were loaded from.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer;

import static jp.or.telvelio.sakurai.tools.masschroviewer.Gui.edt;
import static jp.or.telvelio.sakurai.tools.masschroviewer.Gui.waitFor;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;

import org.junit.jupiter.api.Test;

/** The suite's other programs started through Main's arguments (needs a display, e.g. Xvfb). */
public class MainStartTest {

	static Window shown(String packagePrefix) throws Exception {
		// Returning null makes waitFor poll again every 50 ms, so this blocks until such a window
		// shows or throws an AssertionError after 30 seconds.
		return waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w.getClass().getName().startsWith(packagePrefix)) return w;
			}
			return null;
		});
	}

	@Test
	void argumentsStartTheOtherPrograms() throws Exception {
		// edt rethrows on the test thread any exception thrown while building Main.
		edt(() -> new Main(new String[] { "--formulacalculator" }));
		shown("jp.or.telvelio.sakurai.tools.formulacalculator.");
		edt(() -> new Main(new String[] { "--mfsearcher" }));
		shown("jp.or.telvelio.sakurai.tools.mfsearcher.");
		edt(() -> new Main(new String[] { "--ms2viewer" }));
		shown("jp.or.telvelio.sakurai.tools.ms2viewer.");
		// none of them is the main viewer
		for (Window w : Window.getWindows()) {
			assertFalse(w.isShowing() && w.getClass().getName().contains(".masschroviewer."));
		}
	}

	@Test
	void memoryInfoAndPropertiesAreTheCopiesBuiltIn002() {
		for (Class<?> c : new Class<?>[] { jp.or.telvelio.sakurai.util.memoryinfo.MemoryInfo.class,
				jp.or.telvelio.sakurai.util.myproperties.MyProperties.class }) {
			// The code source location is the jar or class folder the class came from, so the test
			// fails if a different copy comes first on the class path.
			String from = c.getProtectionDomain().getCodeSource().getLocation().toString();
			assertTrue(from.contains("002_sakurai"), c + " from " + from);
		}
	}
}
