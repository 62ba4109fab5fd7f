package jp.or.telvelio.sakurai.powerget.batch;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * A hand-made LC-MS run: Gaussian elution profiles (sigma 0.04 min) on MS1 scans every 0.015 min
 * from 1.0 min, and one MS2 scan after each MS1 scan near a precursor's apex. Written as the
 * batch's text MS1/MS2 files or as mzXML; plus the conf files of a batch item.
 */
class Sample {
	static final double H = 1.00727646688, NA = 22.9892207, C13 = 1.0033548378;
	static final double CAFFEINE = 194.080376, QUERCETIN = 302.042653;

	private final List<double[]> signals = new ArrayList<>(); // m/z, rt, height
	private final List<double[]> precursors = new ArrayList<>(); // m/z, rt, fragment m/z
	private final List<Object[]> scans = new ArrayList<>(); // scanNo, level, rt, precursor, ions

	Sample signal(double mz, double rt, double height) {
		signals.add(new double[] { mz, rt, height });
		return this;
	}

	/** [M+H]+ with its 13C peak and MS2, and [M+Na]+ at 30 % with its 13C peak. */
	Sample compound(double mass, int carbons, double rt, double height, double fragment) {
		signal(mass + H, rt, height).signal(mass + H + C13, rt, height * carbons * 0.0107);
		signal(mass + NA, rt, height * 0.3).signal(mass + NA + C13, rt, height * 0.3 * carbons * 0.0107);
		precursors.add(new double[] { mass + H, rt, fragment });
		return this;
	}

	private List<Object[]> scans() {
		if (!scans.isEmpty()) return scans;
		int no = 1;
		for (int i = 0; i < 134; i++) {
			double rt = 1.0 + 0.015 * i;
			List<double[]> ions = new ArrayList<>();
			for (double[] s : signals) {
				double f = Math.exp(-0.5 * Math.pow((rt - s[1]) / 0.04, 2));
				if (f > 1e-3) ions.add(new double[] { s[0], s[2] * f });
			}
			ions.add(new double[] { 150.0123 + (i * 37) % 200, 300 }); // noise under the limit
			scans.add(new Object[] { no++, 1, rt, 0.0, ions });
			for (double[] p : precursors) {
				double f = Math.exp(-0.5 * Math.pow((rt - p[1]) / 0.04, 2));
				if (Math.abs(rt - p[1]) < 0.03) {
					List<double[]> frag = new ArrayList<>();
					frag.add(new double[] { p[2], 2e4 * f });
					frag.add(new double[] { p[0], 5e3 * f });
					scans.add(new Object[] { no++, 2, rt, p[0], frag });
				}
			}
		}
		for (Object[] sc : scans) {
			@SuppressWarnings("unchecked")
			List<double[]> ions = (List<double[]>) sc[4];
			ions.sort(Comparator.comparingDouble(a -> a[0]));
		}
		return scans;
	}

	@SuppressWarnings("unchecked")
	void writeText(Path ms1, Path ms2) throws IOException {
		StringBuilder[] out = { new StringBuilder(), new StringBuilder() };
		for (Object[] sc : scans()) {
			int level = (Integer) sc[1];
			StringBuilder b = out[level - 1];
			b.append(": ").append(sc[0]).append('\t').append(sc[2]);
			if (level == 2) b.append("\tms2 ").append(sc[3]).append("@cid35.00");
			b.append('\n');
			for (double[] ion : (List<double[]>) sc[4]) b.append(ion[0]).append('\t').append(ion[1]).append('\n');
		}
		Files.writeString(ms1, out[0]);
		Files.writeString(ms2, out[1]);
	}

	@SuppressWarnings("unchecked")
	void writeMzXml(Path file) throws IOException {
		StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<mzXML><msRun>\n");
		for (Object[] sc : scans()) {
			List<double[]> ions = (List<double[]>) sc[4];
			ByteBuffer buf = ByteBuffer.allocate(ions.size() * 8);
			for (double[] ion : ions) buf.putFloat((float) ion[0]).putFloat((float) ion[1]);
			b.append("<scan num=\"").append(sc[0]).append("\" msLevel=\"").append(sc[1])
					.append("\" peaksCount=\"").append(ions.size()).append("\" polarity=\"+\" centroided=\"1\"")
					.append(String.format(Locale.ROOT, " retentionTime=\"PT%.3fS\" collisionEnergy=\"35\">%n", (Double) sc[2] * 60));
			if ((Integer) sc[1] == 2) b.append("<precursorMz>").append(sc[3]).append("</precursorMz>\n");
			b.append("<peaks precision=\"32\" byteOrder=\"network\" pairOrder=\"m/z-int\">")
					.append(Base64.getEncoder().encodeToString(buf.array())).append("</peaks>\n</scan>\n");
		}
		Files.writeString(file, b.append("</msRun>\n</mzXML>\n"));
	}

	/** The conf files shipped in 005_batch/conf and a parameter file with these jobs. */
	static void writeConf(Path conf, String... jobs) throws IOException {
		Files.createDirectories(conf);
		for (String f : new String[] { "ionizationMode.txt", "adductIon.txt", "adductUnit.txt", "repeatUnit.txt",
				"mfsearcher.txt", "annotation.txt", "scanInfo.txt" }) {
			Files.copy(Path.of("005_batch/conf", f), conf.resolve(f));
		}
		StringBuilder p = new StringBuilder("peakeditor.defaultIonizationMode = [M+H]+\npeakdetection.isEnabledIntensityLimit = true\n"
				+ "peakdetection.intensityLimit = 1000\npeakselection.minPeakTopHeight = 1000\n");
		for (String job : jobs) p.append("job.").append(job).append(" = true\n");
		Files.writeString(conf.resolve("parameter.txt"), p);
	}

	/** One mode_list line of a batch list (17 fields; analysis folder Analysis/name). */
	static String item(int no, Path home, String main, String ms2, Path conf, Path out, String name) {
		return String.join("\t", "" + no, home.toString(), main, ms2, conf.toString(), "adductIon.txt", "ionizationMode.txt",
				"mfsearcher.txt", "annotation.txt", "parameter.txt", "adductUnit.txt", "repeatUnit.txt", out.toString(),
				"false", "true", name, "none") + "\n";
	}

	/** Data rows of a check file, split at tabs. */
	static List<String[]> rows(Path checkFile) throws IOException {
		List<String[]> ret = new ArrayList<>();
		List<String> lines = Files.readAllLines(checkFile);
		for (String line : lines.subList(1, lines.size())) ret.add(line.split("\t", -1));
		return ret;
	}
}
