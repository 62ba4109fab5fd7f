/*
 * Opens the Formula Calculator main window once for the whole class and runs each test body inside
 * invokeAndWait, so every read and write of a component happens on the Swing event thread. Panel
 * internals are reached by field name through reflection (get), combo items are picked by display
 * text (select), and typing is imitated by setting text and then calling the field's key listeners
 * (type). All tests share this one window, so whatever a test leaves selected, such as the
 * ionization in the mass-calc panel, is still there for the next one. For that reason, the batch
 * test sets [M+H]+ itself before it runs.
 */
package jp.or.telvelio.sakurai.tools.formulacalculator;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.lang.reflect.Field;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import jp.or.telvelio.sakurai.tools.formulacalculator.gui.findformula.PanelFormulaFinder;
import jp.or.telvelio.sakurai.tools.formulacalculator.gui.masscalc.PanelMassCalc;
import jp.or.telvelio.sakurai.tools.formulacalculator.gui.masscalcbatch.PanelMassCalcBatch;
import jp.or.telvelio.sakurai.tools.formulacalculator.main.ServiceMain;

/**
 * Drives each tab of the Formula Calculator window as the program builds it (conf/adduct.ini of
 * the working directory).
 */
class FormulaCalculatorWindowTest {

	/**
	 * Expected exact mass of C6H12O6. Every comparison against it allows a 1e-6 tolerance.
	 */
	private static final double GLUCOSE = 180.06338810418;
	/**
	 * The first constant less the second, about 1.007276. It is added to a neutral mass for each
	 * [M+H]+ expectation.
	 */
	private static final double H_ION = 1.00782503223 - 0.000548579909;

	/**
	 * Shared by all tests: created in open and disposed in close.
	 */
	private static ServiceMain service;

	@BeforeAll
	static void open() throws Exception {
		// invokeAndWait blocks until the window is built and shown, so the first test starts
		// against a realized window.
		SwingUtilities.invokeAndWait(() -> {
			service = new ServiceMain();
			service.window.setVisible(true);
		});
	}

	@AfterAll
	static void close() throws Exception {
		SwingUtilities.invokeAndWait(() -> service.window.dispose());
	}

	/**
	 * getDeclaredField searches only the panel's own runtime class, not its superclasses. A
	 * reflection failure becomes an AssertionError, so the test fails instead of erroring. A wrong
	 * target type shows up as a ClassCastException at the caller.
	 */
	@SuppressWarnings("unchecked")
	private static <T> T get(Object panel, String name) {
		try {
			Field f = panel.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return (T) f.get(panel);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Compares each item with equals against the title and selects the first match. Non-String
	 * items never match. If nothing matches, the test fails.
	 */
	private static void select(JComboBox<?> cbb, String title) {
		for (int i = 0; i < cbb.getItemCount(); i++) {
			if (title.equals(cbb.getItemAt(i))) {
				cbb.setSelectedIndex(i);
				return;
			}
		}
		fail("no item " + title);
	}

	/** Sets the text and releases a key in the field, as typing does. */
	private static void type(JTextField txt, String text) {
		txt.setText(text);
		// The key code and character are arbitrary. The listeners are called directly rather than
		// through the event queue, so the panel's recalculation has finished when type returns.
		KeyEvent ev = new KeyEvent(txt, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_A, 'a');
		for (KeyListener l : txt.getKeyListeners()) {
			l.keyReleased(ev);
		}
	}

	/**
	 * Throws NumberFormatException on text such as "invalid", so use it only where a number is
	 * expected.
	 */
	private static double number(JTextComponent txt) {
		return Double.parseDouble(txt.getText());
	}

	private static PanelMassCalc massCalc() {
		return service.window.getPanelMain().getPanelMassCalc();
	}

	@Test
	void massCalcShowsExactAndIonizedMass() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			PanelMassCalc p = massCalc();
			select(p.getCbbIonization(), "[M+Na]+");
			type(get(p, "txtFormula"), "C6H12O6");
			assertEquals(GLUCOSE, number(get(p, "txtActual")), 1e-6);
			// [M+Na]+ expectation: GLUCOSE plus 22.989769282, less the same 0.000548579909 that
			// H_ION subtracts.
			assertEquals(GLUCOSE + 22.989769282 - 0.000548579909, number(get(p, "txtIonized")), 1e-6);

			// Only the ionization changes here, with no retyping, so txtIonized must update from
			// the combo selection alone.
			select(p.getCbbIonization(), "[M-H]-");
			assertEquals(GLUCOSE - 1.00782503223 + 0.000548579909, number(get(p, "txtIonized")), 1e-6);

			// The extra symbol Q makes the formula rejected. All three output fields, including
			// txtDelta, must then read "invalid".
			type(get(p, "txtFormula"), "C6H12O6Q");
			for (String name : new String[] { "txtActual", "txtIonized", "txtDelta" }) {
				assertEquals("invalid", ((JTextField) get(p, name)).getText(), name);
			}
		});
	}

	@Test
	void batchListsEveryFormulaAndMarksTheInvalidOne() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			select(massCalc().getCbbIonization(), "[M+H]+");
			PanelMassCalcBatch p = service.window.getPanelMain().getPanelMassCalcBatch();
			((JTextComponent) get(p, "jTextArea")).setText("C6H12O6\nXy2\nH2O");
			((JButton) get(p, "btnCalcNow")).doClick();

			// \R splits on any line break. Three input lines must give three output lines,
			// including one for the rejected formula.
			String[] lines = ((JTextComponent) get(p, "jTextArea")).getText().split("\\R");
			assertEquals(3, lines.length);
			String[] glucose = lines[0].split("\t");
			assertEquals("C6H12O6", glucose[0]);
			assertEquals(GLUCOSE, Double.parseDouble(glucose[1]), 1e-6);
			assertEquals(GLUCOSE + H_ION, Double.parseDouble(glucose[2]), 1e-6);
			// trim drops any whitespace around the row, leaving the formula, a tab and the
			// message.
			assertEquals("Xy2\tinvalid formula", lines[1].trim());
			// Only the third column (ionized mass) of the H2O row is checked: 18.01056468403 +
			// H_ION ≈ 19.017841.
			assertEquals(18.01056468403 + H_ION, Double.parseDouble(lines[2].split("\t")[2]), 1e-6);
		});
	}

	@Test
	void findFormulaListsTheFormulaOfTheMass() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			PanelFormulaFinder p = service.window.getPanelMain().getPanelFormulaFind();
			((JTextField) get(p, "txtAtoms")).setText("C10H30O10N2");
			((JTextField) get(p, "txtMassMargin")).setText("3");
			((JTextField) get(p, "txtMass")).setText("181.0707");
			select(p.getCbbAdduct(), "[M+H]+");
			// Charge is picked by item value, not through select.
			p.getCbbCharge().setSelectedItem("neutral");
			((JButton) get(p, "btnCalc")).doClick();

			// 181.0707 − 1.007276 ≈ 180.063424. This is the neutral mass left after removing the
			// [M+H]+ adduct.
			assertEquals(181.0707 - H_ION, number(get(p, "txtMassCalculated")), 1e-6);
			String[] lines = ((JTextComponent) get(p, "txtrResult")).getText().split("\n");
			assertEquals("formula\texact mass\tdelta ppm", lines[0]);
			boolean found = false;
			for (int i = 1; i < lines.length; i++) {
				String[] cols = lines[i].split("\t");
				// Every result row must lie within the 3 ppm margin typed above, in either
				// direction.
				assertTrue(Math.abs(Double.parseDouble(cols[2])) <= 3, lines[i]);
				// The search passes if C6H12O6 appears anywhere among the rows; row order is not
				// checked.
				found |= cols[0].equals("C6H12O6");
			}
			assertTrue(found, String.join("\n", lines));
		});
	}

	@Test
	void isotopeTableShowsTheTypedElement() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			PanelMassCalc p = massCalc();
			((JTextField) get(p, "txtAtom")).setText("Cl");
			((JTextField) get(p, "txtAtom")).postActionEvent();

			// Two rows are expected for Cl, in the order 35Cl then 37Cl.
			JTable t = p.getJScrollTable().getTable();
			assertEquals(2, t.getRowCount());
			assertEquals("35Cl", t.getModel().getValueAt(0, 0));
			// The model's columns hold typed values: Double in columns 1 and 2, Float in column 3.
			// A different type would make these casts throw.
			assertEquals(34.968852682, (Double) t.getModel().getValueAt(0, 1), 1e-9);
			assertEquals(0.7576, (Double) t.getModel().getValueAt(0, 2), 1e-9);
			assertEquals("37Cl", t.getModel().getValueAt(1, 0));
			assertEquals(1.99705, ((Float) t.getModel().getValueAt(1, 3)).doubleValue(), 1e-5);
		});
	}
}
