package jp.or.telvelio.sakurai.util.mzxmltool;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import jp.or.telvelio.sakurai.util.mzmltool.MzMlLogic;
import jp.or.telvelio.sakurai.util.mzmltool.entity.BinaryData;
import jp.or.telvelio.sakurai.util.mzmltool.entity.Spectrum;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Collision;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Ion;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.MsInstrument;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Scan;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.ScanFilter;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.ScanInfo;

import org.systemsbiology.jrap.stax.Base64;

/**
 * mzXML reader and precursor linking. Scans are filled the way MzMlLogic fills them for mzML:
 * retention time in minutes, filter with msLevel, polarity, record mode and precursor m/z.
 */
public class MzXmlLogic {

	public static ArrayList<Scan> getAllScanDataFromMzXmlFile(File file, double cutoff, double cutoffMs2) {
		// Zero keeps every level.
		return getAllScanDataFromMzXmlFile(file, cutoff, cutoffMs2, 0);
	}

	/**
	 * cutoff is an absolute intensity limit for MS1, cutoffMs2 a fraction of each MSn scan's
	 * highest intensity (as in MzMlLogic). maxMassLevel of 0 or less keeps every level. Precursor
	 * scans are linked before returning. If parsing throws, the scans read so far are returned.
	 */
	public static ArrayList<Scan> getAllScanDataFromMzXmlFile(File file, double cutoff, double cutoffMs2,
			int maxMassLevel) {
		ArrayList<Scan> ret = new ArrayList<Scan>();
		// Scans nest in mzXML, so the open ones are kept in a stack; the last one gets the peaks.
		ArrayList<Scan> open = new ArrayList<Scan>();
		StringBuilder text = new StringBuilder();
		String precursorCE = "";

		InputStream in = null;
		try {
			in = new FileInputStream(file);
			XMLStreamReader r = newReader(in);
			while (r.hasNext()) {
				int event = r.next();
				if (event == XMLStreamConstants.START_ELEMENT) {
					text.setLength(0);
					String name = r.getLocalName();
					if (name.equals("scan")) {
						Scan sc = new Scan();
						sc.filter = new ScanFilter();
						sc.scanNo = toI(r.getAttributeValue(null, "num"), 0);
						sc.filter.msLevel = toI(r.getAttributeValue(null, "msLevel"), 0);
						sc.filter.polarity = r.getAttributeValue(null, "polarity");
						String centroided = r.getAttributeValue(null, "centroided");
						if (centroided != null) {
							sc.filter.massRecordMode = centroided.equals("1") ? "c" : "p";
						}
						sc.rt = toMinutes(r.getAttributeValue(null, "retentionTime"));
						sc.rt_org = sc.rt;
						String filterLine = r.getAttributeValue(null, "filterLine");
						if (filterLine != null) {
							sc.label = ": " + sc.scanNo + "\t" + sc.rt + "\t" + filterLine;
							sc.filter.orgString = filterLine;
						}
						precursorCE = r.getAttributeValue(null, "collisionEnergy");
						open.add(sc);
						if (maxMassLevel <= 0 || sc.filter.msLevel <= maxMassLevel) {
							ret.add(sc);
						}
					} else if (name.equals("precursorMz") && open.size() > 0) {
						Scan sc = open.get(open.size() - 1);
						int num = toI(r.getAttributeValue(null, "precursorScanNum"), -1);
						if (num != -1) {
							sc.precursorScanNum = num;
						}
						Collision col = new Collision();
						col.energy = toD(precursorCE, 0);
						if (sc.filter.collisions == null) {
							sc.filter.collisions = new ArrayList<Collision>();
						}
						sc.filter.collisions.add(col);
					} else if (name.equals("peaks") && open.size() > 0) {
						Scan sc = open.get(open.size() - 1);
						sc.precision = toI(r.getAttributeValue(null, "precision"), 32);
						sc.byteOrder = nvl(r.getAttributeValue(null, "byteOrder"));
						sc.contentType = nvl(r.getAttributeValue(null, "contentType"));
						sc.compressionType = nvl(r.getAttributeValue(null, "compressionType"));
						sc.compressedLen = toI(r.getAttributeValue(null, "compressedLen"), 0);
					}
				} else if (event == XMLStreamConstants.CHARACTERS || event == XMLStreamConstants.CDATA) {
					text.append(r.getText());
				} else if (event == XMLStreamConstants.END_ELEMENT) {
					String name = r.getLocalName();
					if (name.equals("scan")) {
						open.remove(open.size() - 1);
					} else if (name.equals("precursorMz") && open.size() > 0) {
						Scan sc = open.get(open.size() - 1);
						Collision col = sc.filter.collisions.get(sc.filter.collisions.size() - 1);
						sc.filter.precursorMass = toD(text.toString().trim(), 0);
						col.mass = sc.filter.precursorMass;
					} else if (name.equals("peaks") && open.size() > 0) {
						Scan sc = open.get(open.size() - 1);
						if (maxMassLevel <= 0 || sc.filter.msLevel <= maxMassLevel) {
							sc.ions = getIons(text.toString().trim(), sc, cutoff, cutoffMs2);
						}
					}
				}
			}
			r.close();
		} catch (XMLStreamException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(in);
		}

		for (Scan sc : ret) {
			sc.setTotalAndMaxIonIntensity();
		}
		setPrecursorScan(ret);

		return ret;
	}

	/**
	 * Decodes interleaved m/z-intensity pairs in network (big-endian) order, 32 or 64 bit,
	 * zlib-compressed when the scan says so, and applies MzMlLogic's cutoffs.
	 */
	private static ArrayList<Ion> getIons(String base64, Scan sc, double cutoff, double cutoffMs2) {
		byte[] data = Base64.decode(base64);
		if (sc.compressionType.equals("zlib")) {
			data = MzMlLogic.decompress(data);
		}
		int step = sc.precision == 64 ? 8 : 4;
		ByteBuffer buf = ByteBuffer.wrap(data);
		buf.order(ByteOrder.BIG_ENDIAN);

		int n = data.length / (2 * step);
		sc.peaksCount = n;
		Spectrum sp = new Spectrum();
		sp.dataMz = new BinaryData();
		sp.dataInt = new BinaryData();
		sp.dataMz.array = new double[n];
		sp.dataInt.array = new double[n];
		for (int i = 0; i < n; i++) {
			int pos = i * 2 * step;
			if (step == 8) {
				sp.dataMz.array[i] = buf.getDouble(pos);
				sp.dataInt.array[i] = buf.getDouble(pos + step);
			} else {
				sp.dataMz.array[i] = buf.getFloat(pos);
				sp.dataInt.array[i] = buf.getFloat(pos + step);
			}
		}
		return MzMlLogic.getIonData(sp, cutoff, cutoffMs2, sc);
	}

	/**
	 * Links the scans as setPrecursorScan does, over writing existing links. Scan holds no m/z
	 * limits to set from the tolerance; findPrecursorIons uses it.
	 */
	public static void setPrecursorScan2(ArrayList<Scan> scans, double[] precursorTolerance) {
		setPrecursorScan(scans);
	}

	/**
	 * Links each MSn scan to the scan its file names as precursor when that scan is one level
	 * lower, otherwise to the latest earlier scan one level lower. A scan with none keeps null.
	 */
	public static void setPrecursorScan(ArrayList<Scan> scans) {
		HashMap<Integer, Scan> byNo = new HashMap<Integer, Scan>();
		HashMap<Integer, Scan> lastByLevel = new HashMap<Integer, Scan>();
		for (Scan sc : scans) {
			byNo.put(sc.scanNo, sc);
		}
		for (Scan sc : scans) {
			int level = sc.filter.msLevel;
			if (1 < level) {
				Scan pre = byNo.get(sc.precursorScanNum);
				if (pre == null || pre.filter.msLevel != level - 1) {
					pre = lastByLevel.get(level - 1);
				}
				sc.precursorScan = pre;
			}
			lastByLevel.put(level, sc);
		}
	}

	/**
	 * Returns true only if every MSn scan has a precursor scan.
	 */
	public static boolean isSetPrecursorScan(ArrayList<Scan> scans) {
		for (Scan sc : scans) {
			if (1 < sc.filter.msLevel && sc.precursorScan == null) {
				return false;
			}
		}
		return true;
	}

	public static void findPrecursorIons(ArrayList<Scan> scans, double precursorTolerance) {
		findPrecursorIons(scans, new double[] { precursorTolerance });
	}

	/**
	 * Margins are {default, MS2, MS3, ...}: an MSn scan uses margins[n-1], or margins[0] when
	 * the array is shorter. Among the precursor scan's ions within the open window around the
	 * precursor m/z, the most intense and the nearest are picked, and each links back to the scan.
	 * Ions must be in ascending m/z order. Scans without a precursor scan are skipped.
	 */
	public static void findPrecursorIons(ArrayList<Scan> scans, double[] precursorTolerance) {
		for (Scan sc : scans) {
			int level = sc.filter.msLevel;
			if (level <= 1 || sc.precursorScan == null) {
				continue;
			}
			double margin = level - 1 < precursorTolerance.length ? precursorTolerance[level - 1]
					: precursorTolerance[0];
			double pmz = sc.filter.precursorMass;

			HashSet<Ion> candidates = new HashSet<Ion>();
			for (Ion ion : sc.precursorScan.ions) {
				if (pmz - margin < ion.mass && ion.mass < pmz + margin) {
					candidates.add(ion);
				}
				if (pmz + margin <= ion.mass) {
					break;
				}
			}
			if (candidates.size() == 0) {
				continue;
			}
			sc.precursorIonCandidates = candidates;

			Ion maxIon = null;
			Ion nearIon = null;
			for (Ion ion : candidates) {
				if (maxIon == null || maxIon.intensity < ion.intensity) {
					maxIon = ion;
				}
				if (nearIon == null || Math.abs(pmz - ion.mass) < Math.abs(pmz - nearIon.mass)) {
					nearIon = ion;
				}
			}
			sc.precursorIon_maxInt = maxIon;
			maxIon.productScan = sc;
			sc.precursorIon_nearestMass = nearIon;
			nearIon.productScan = sc;
		}
	}

	private static final String[] HEADER_FIELDS = { "num", "scanType", "centroided", "msLevel", "peaksCount",
			"polarity", "retentionTime", "lowMz", "highMz", "basePeakMz", "basePeakIntensity", "totIonCurrent",
			"msInstrumentID", "collisionEnergy", "massAnalyzerLabel" };

	/**
	 * Writes a line of field names, then one line per scan: the scan's header attributes as
	 * written in the mzXML and the mass analyzer label (the first word of the filter line, or
	 * the instrument's msMassAnalyzer value when the scan has no filter line).
	 */
	public static void outputHeaderInfo(File mzXmlFile, File outFile, String sep) {
		HashMap<String, String> analyzers = new HashMap<String, String>();
		ArrayList<String> lines = new ArrayList<String>();
		String instrumentId = "";

		InputStream in = null;
		try {
			in = new FileInputStream(mzXmlFile);
			XMLStreamReader r = newReader(in);
			while (r.hasNext()) {
				if (r.next() != XMLStreamConstants.START_ELEMENT) {
					continue;
				}
				String name = r.getLocalName();
				if (name.equals("msInstrument")) {
					instrumentId = nvl(r.getAttributeValue(null, "msInstrumentID"));
				} else if (name.equals("msMassAnalyzer")) {
					analyzers.put(instrumentId, nvl(r.getAttributeValue(null, "value")));
				} else if (name.equals("scan")) {
					String line = "";
					for (int i = 0; i < HEADER_FIELDS.length - 1; i++) {
						line += nvl(r.getAttributeValue(null, HEADER_FIELDS[i])) + sep;
					}
					String filterLine = r.getAttributeValue(null, "filterLine");
					if (filterLine != null && filterLine.trim().length() > 0) {
						line += filterLine.trim().split(" ")[0];
					} else {
						String id = nvl(r.getAttributeValue(null, "msInstrumentID"));
						String analyzer = analyzers.containsKey(id) ? analyzers.get(id) : analyzers.get("");
						line += nvl(analyzer);
					}
					lines.add(line);
				}
			}
			r.close();
		} catch (XMLStreamException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(in);
		}

		PrintWriter out = null;
		try {
			out = new PrintWriter(outFile);
			out.println(String.join(sep, HEADER_FIELDS));
			for (String line : lines) {
				out.println(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * Reads a file written by outputHeaderInfo. Each ScanInfo gets its own MsInstrument holding
	 * the instrument ID and mass analyzer label of that line.
	 */
	public static ArrayList<ScanInfo> getHeaderInfoFromSummaryFile(File file, String sep) {
		ArrayList<ScanInfo> ret = new ArrayList<ScanInfo>();
		BufferedReader in = null;
		try {
			in = new BufferedReader(new FileReader(file));
			String line = in.readLine(); // field names
			while ((line = in.readLine()) != null) {
				if (line.trim().length() == 0) {
					continue;
				}
				String[] v = line.split(sep, -1);
				ScanInfo info = new ScanInfo();
				info.num = v[0];
				info.scanType = v[1];
				info.centroided = v[2];
				info.msLevel = v[3];
				info.peaksCount = v[4];
				info.polarity = v[5];
				info.retentionTime = v[6];
				info.lowMz = v[7];
				info.highMz = v[8];
				info.basePeakMz = v[9];
				info.basePeakIntensity = v[10];
				info.totIonCurrent = v[11];
				info.msInstrumentID = v[12];
				info.collisionEnergy = v[13];
				info.msInstrument = new MsInstrument();
				info.msInstrument.msInstrumentID = v[12];
				info.msInstrument.massAnalyzerLabel = v[14];
				info.infoFile = file;
				ret.add(info);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(in);
		}
		return ret;
	}

	private static XMLStreamReader newReader(InputStream in) throws XMLStreamException {
		return XMLInputFactory.newInstance().createXMLStreamReader(in);
	}

	/**
	 * mzXML times are xs:duration, e.g. "PT30.5S" gives 0.5083 minutes. Missing gives 0.
	 */
	private static double toMinutes(String duration) {
		if (duration == null) {
			return 0;
		}
		Duration d = Duration.parse(duration.trim());
		return (d.getSeconds() + d.getNano() / 1e9) / 60d;
	}

	private static String nvl(String str) {
		return str == null ? "" : str;
	}

	private static int toI(String str, int def) {
		return str == null ? def : Integer.parseInt(str.trim());
	}

	private static double toD(String str, double def) {
		return str == null || str.length() == 0 ? def : Double.parseDouble(str);
	}

	private static void close(java.io.Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
