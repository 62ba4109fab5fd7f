package jp.or.telvelio.sakurai.powerget.batch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.or.telvelio.sakurai.powerget.batch.analysis.simplealignment.main.entity.ParamAlign;
import jp.or.telvelio.sakurai.powerget.batch.main.LogicMain;
import jp.or.telvelio.sakurai.powerget.batch.main.ParamMain;

/**
 * The "key = value" parameter files: comments, includes read at their position, values that
 * hold '/', '=' and tabs.
 */
class ParameterFileTest {

	@TempDir
	Path dir;

	@Test
	void includeIsReadAtItsPlaceAndCommentsAreSkipped() throws Exception {
		Files.createDirectories(dir.resolve("sub"));
		Files.writeString(dir.resolve("sub/inc.txt"), "peakdetection.intensityLimit = 2000\n"
				+ "peakselection.minPeakTopHeight = 1\njob.peakdetection.new = TRUE\n");
		Files.writeString(dir.resolve("p.txt"), "# comment\n// peakdetection.intensityLimit = 9\n\n"
				+ "peakdetection.intensityLimit = 500\n  include = sub/inc.txt\n"
				+ "peakselection.minPeakTopHeight = 7000\npeakeditor.defaultIonizationMode = [M+Na]+\n");
		ParamMain p = new ParamMain();
		LogicMain.loadParameters(dir.resolve("p.txt").toFile(), p);
		assertEquals(2000, p.paramPeakDetection.intensityLimit, 0); // the include overrides what is above it
		assertEquals(7000, p.paramPeakSelection.minPeakTopHeight, 0); // and is overridden by what follows
		assertTrue(p.jobSelection_peakDetection_new);
		assertEquals("[M+Na]+", p.paramPeakEditor.defaultIonizationMode);
	}

	@Test
	void pathValuesKeepSlashesEqualsAndTabs() throws Exception {
		Path conf = Files.createDirectories(dir.resolve("base/conf"));
		File out = dir.resolve("x=y/out").toFile();
		Files.writeString(conf.resolve("align.txt"), "conf_dir = default\tconf2\nout_dir = " + out + "\n");
		ParamAlign param = new ParamAlign();
		ParamAlign.getParameters(conf.resolve("align.txt").toFile(), param);
		assertEquals(dir.resolve("base/conf2").toFile(), param.confDir);
		assertEquals(out, param.outDir);
	}
}
