/*
 * Checks that MyFileFilter accepts a directory and any file name whose extension matches an added
 * one in any letter case, and rejects other extensions and a name with no extension.
 */
package jp.or.telvelio.sakurai.util.filechooser.filefilter;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MyFileFilterTest {

	@Test
	void acceptsFoldersAndListedExtensionsIgnoringCase(@TempDir Path dir) {
		MyFileFilter f = new MyFileFilter();
		f.addExtension("mzbin");
		f.addExtension("mzxml");

		assertTrue(f.accept(dir.toFile()));
		// These files are never created, so acceptance here rests on the name alone and not on the
		// file existing.
		assertTrue(f.accept(new File(dir.toFile(), "a.mzXML")));
		assertTrue(f.accept(new File(dir.toFile(), "b.MZBIN")));
		assertFalse(f.accept(new File(dir.toFile(), "c.mzML")));
		// A name equal to an extension but without a dot has no extension, so it is rejected.
		assertFalse(f.accept(new File(dir.toFile(), "mzxml")));
	}
}
