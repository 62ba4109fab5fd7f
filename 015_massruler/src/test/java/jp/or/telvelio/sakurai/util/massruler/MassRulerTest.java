/*
 * Checks the ruler against the default setting file that LogicRuler writes into a temp folder. The
 * first test reads that file's sets and draws one onto an image. The second opens the setting
 * window, toggles a set's Show cell, reloads a rewritten file and closes the window, counting the
 * ruler's callbacks through TestRuler. Ruler and window work runs on the event thread via onEdt.
 */
package jp.or.telvelio.sakurai.util.massruler;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.or.telvelio.sakurai.util.massruler.gui.WindowMassRulerSetting;

/** The bundled ruler file read and drawn, and the setting window driven as a user would. */
class MassRulerTest {

    static class TestRuler extends MassRuler {
        /**
         * Count the callbacks the ruler gets from its setting window.
         */
        int closing, visibilityChanged, reloaded;
        TestRuler(File file) { super(file); }
        public void settingWindowClosing() { closing++; }
        public void rulerSetVisibilityChanged() { visibilityChanged++; }
        public void rulerFileReloaded() { reloaded++; }
    }

    @TempDir
    Path dir;

    /**
     * Runs the job on the event thread and rethrows any exception it raised on the calling thread,
     * rather than wrapped by invokeAndWait.
     */
    private static <T> T onEdt(Callable<T> job) throws Exception {
        AtomicReference<T> ret = new AtomicReference<>();
        AtomicReference<Exception> err = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try { ret.set(job.call()); } catch (Exception e) { err.set(e); }
        });
        if (err.get() != null) { throw err.get(); }
        return ret.get();
    }

    private TestRuler defaultRuler() throws Exception {
        File file = dir.resolve("ruler.ini").toFile();
        assertTrue(LogicRuler.createDefaultRulerSettingFile(file));
        return onEdt(() -> new TestRuler(file));
    }

    private static RulerSet set(MassRuler ruler, String name) {
        // Takes the first set with the name and fails the test when none has it.
        return ruler.rulerSets.stream().filter(s -> s.name.equals(name)).findFirst().orElseThrow();
    }

    @Test
    void defaultRulerFileIsReadAndDrawn() throws Exception {
        TestRuler ruler = defaultRuler();
        List<String> names = ruler.rulerSets.stream().map(s -> s.name).collect(Collectors.toList());
        assertTrue(names.containsAll(List.of("RightAdductPositive", "RightAdductNegative", "LeftShift", "RightShift")));
        RulerSet positive = set(ruler, "RightAdductPositive");
        assertEquals("right", positive.type);
        assertEquals("[M+H]+", positive.items.get(0).label);
        assertEquals(1.007276, positive.items.get(0).diff);

        // m/z 100..200 over 300 px: [M+H]+ of base 150 sits at row 300 * (1 - 51.007276 / 100) = 147,
        // its line running 0.2 * 400 = 80 px in from the right edge.
        BufferedImage img = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        JPanel plot = new JPanel();
        plot.setSize(400, 300);
        ruler.param.setParameters(g, plot, 0, 10, 100, 200, 0, 150);
        ruler.draw(positive, ruler.param, false);
        // The line covers x from 400 - 80 = 320 to the right edge, so x 325 is red and x 315 keeps
        // the image's initial black.
        assertEquals(Color.RED.getRGB(), img.getRGB(325, 147));
        assertEquals(Color.BLACK.getRGB(), img.getRGB(315, 147));
    }

    @Test
    void settingWindowTogglesASetReloadsAndCloses() throws Exception {
        TestRuler ruler = defaultRuler();
        WindowMassRulerSetting window = ruler.settingService.window;
        onEdt(() -> { ruler.setVisibleSettingWindow(true); return null; });
        assertEquals("Mass Ruler Setting", window.getTitle());

        // A click in the Show cell of the first row.
        JTable table = ruler.settingService.table.getTable();
        onEdt(() -> {
            // Selects row 0, column 1 before sending a left-button release, as a single click
            // would.
            table.changeSelection(0, 1, false, false);
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(),
                    0, 5, 5, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        // One click turns the first set off, updates the cell and reports one visibility change.
        assertFalse(ruler.rulerSets.get(0).enabled);
        assertEquals(Boolean.FALSE, table.getValueAt(0, 1));
        assertEquals(1, ruler.visibilityChanged);

        // Replaces the file with a single left set named Only that holds one item.
        Files.writeString(ruler.rulerSettingFile.toPath(), ">>Only\ntype=left\nx\t1.0\n");
        onEdt(() -> { find(window, "Reload").doClick(); return null; });
        // Reload replaces both the ruler's sets and the table rows, and calls back once.
        assertEquals(1, ruler.rulerSets.size());
        assertEquals(1, table.getRowCount());
        assertEquals(1, ruler.reloaded);

        // Closing calls the ruler back once and leaves the window hidden.
        onEdt(() -> { window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING)); return null; });
        assertEquals(1, ruler.closing);
        assertFalse(ruler.isVisibleSettingWindow());
    }

    /**
     * Searches depth first and returns the first button with the text, or null.
     */
    private static JButton find(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof JButton && text.equals(((JButton) child).getText())) {
                return (JButton) child;
            }
            if (child instanceof Container) {
                JButton b = find((Container) child, text);
                if (b != null) { return b; }
            }
        }
        return null;
    }
}
