/*
 * Reads sample parameter files with the batch's loaders and checks the resulting values. The "key
 * = value" loaders must skip comment lines, read an include at its position so later keys override
 * it, and keep '/', '=' and tabs inside path values. The ">section" files for formula search and
 * annotation must keep a named section that precedes the default one. A six-field MSn filter must
 * survive a write and re-read through outputParameters.
 */
package jp.or.telvelio.sakurai.powerget.batch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jp.or.telvelio.sakurai.powerget.batch.analysis.mfsearcher.LogicMFSearcher;
import jp.or.telvelio.sakurai.powerget.batch.analysis.mfsearcher.ParamMFSearcher;
import jp.or.telvelio.sakurai.powerget.batch.analysis.msnselect.main.entity.MsnFilter;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.LogicDbAnnotation;
import jp.or.telvelio.sakurai.powerget.batch.analysis.peakeditor.entity.ParamDbAnnotation;
import jp.or.telvelio.sakurai.powerget.batch.analysis.simplealignment.main.entity.ParamAlign;
import jp.or.telvelio.sakurai.powerget.batch.main.LogicMain;
import jp.or.telvelio.sakurai.powerget.batch.main.ParamMain;

/**
 * The "key = value" parameter files: comments, includes read at their position, values that
 * hold '/', '=' and tabs; the ">section" files of formula search and annotation.
 */
class ParameterFileTest {

	@TempDir
	Path dir;

	@Test
	void includeIsReadAtItsPlaceAndCommentsAreSkipped() throws Exception {
		Files.createDirectories(dir.resolve("sub"));
		// The included file sets intensityLimit 2000, minPeakTopHeight 1 and one job.
		Files.writeString(dir.resolve("sub/inc.txt"), "peakdetection.intensityLimit = 2000\n"
				+ "peakselection.minPeakTopHeight = 1\njob.peakdetection.new = TRUE\n");
		// '#' and '//' lines and the blank line are skipped. The include line is indented, and it
		// sits between intensityLimit 500 and minPeakTopHeight 7000, so reading order alone
		// decides which values survive.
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
		// The output folder lies under "x=y", so its value holds '=' after the key's own '=' as
		// well as path separators.
		File out = dir.resolve("x=y/out").toFile();
		// conf_dir holds a tab between "default" and "conf2". The expected result base/conf2 is
		// conf2 taken beside the conf folder base/conf that holds the file.
		Files.writeString(conf.resolve("align.txt"), "conf_dir = default\tconf2\nout_dir = " + out + "\n");
		ParamAlign param = new ParamAlign();
		ParamAlign.getParameters(conf.resolve("align.txt").toFile(), param);
		assertEquals(dir.resolve("base/conf2").toFile(), param.confDir);
		assertEquals(out, param.outDir);
	}

	@Test
	void namedSectionBeforeTrailingDefaultIsKept() throws Exception {
		// A ">kegg" section with marginMass 3 is followed by ">default". The list comes back with
		// the defaults at index 0 and "kegg" at index 1.
		Files.writeString(dir.resolve("mfs.txt"), ">kegg\nmarginMass=3\n>default\nmarginMass=5\n");
		List<ParamMFSearcher> mfs = new LogicMFSearcher(new ParamMFSearcher(), null)
				.getParameterSequence(dir.resolve("mfs.txt").toFile());
		assertEquals(2, mfs.size()); // the defaults, then "kegg"
		assertEquals("kegg", mfs.get(1).label);
		assertEquals(3, mfs.get(1).marginMass, 0);

		// The annotation file has the same layout, with a ">true" section before ">default".
		Files.writeString(dir.resolve("annot.txt"), ">true\nmessage=hit\n>default\nnameTrim=30\n");
		List<ParamDbAnnotation> annot = LogicDbAnnotation.getAnnotationConditions(dir.resolve("annot.txt").toFile());
		assertEquals(2, annot.size());
		assertEquals("hit", annot.get(1).message);
		assertEquals(30, annot.get(1).nameTrim);
	}

	@Test
	void sixFieldMsnFilterKeepsPolarityScanTypeAndEnergyAndIsWrittenBackWhole() throws Exception {
		// The value of add_new is read into filters under key 2, with the remaining five fields
		// giving ion type 1, FTMS, polarity '-', record mode 'p' and collision hcd40.00.
		Files.writeString(dir.resolve("align.txt"), "find_best_msn.filter_info.add_new = 2, 1, FTMS, -, p, hcd40.00\n");
		ParamAlign param = new ParamAlign();
		ParamAlign.getParameters(dir.resolve("align.txt").toFile(), param);
		// and so does the _parameters.txt that an alignment writes from it
		Files.writeString(dir.resolve("_parameters.txt"), param.outputParameters());
		ParamAlign again = new ParamAlign();
		ParamAlign.getParameters(dir.resolve("_parameters.txt").toFile(), again);
		for (ParamAlign p : new ParamAlign[] { param, again }) {
			MsnFilter f = p.filters.get(2);
			assertEquals(1, f.msnIonType);
			assertEquals("FTMS", f.msType);
			assertEquals("-", f.polarity);
			assertEquals("p", f.massRecordMode);
			assertEquals("hcd40.00", f.collision);
		}
	}
}
