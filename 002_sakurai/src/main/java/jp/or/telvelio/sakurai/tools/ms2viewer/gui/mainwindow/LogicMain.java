/*
 * Static helpers behind the main window: a memory report, look and feel setup, a data file
 * chooser, edge docking of internal frames on a desktop pane, and the MS data steps. loadAllMsData
 * reads a tab-separated text file into Scan objects. getWorkingSets splits that list into index
 * ranges that each begin at an MS level 1 scan, and the other steps work set by set.
 * setPrecursorScans links each higher-level scan to its precursor scan, and findPrecursorIons then
 * uses those links to pick precursor ions from the precursor scan. sortScans rebuilds each set
 * depth first from the level 1 scan through getProductScans.
 */
package jp.or.telvelio.sakurai.tools.ms2viewer.gui.mainwindow;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;

import javax.swing.DefaultDesktopManager;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import jp.or.telvelio.sakurai.tools.ms2viewer.impl.IGuiIFrame;
import jp.or.telvelio.sakurai.tools.ms2viewer.impl.ILogic;
import jp.or.telvelio.sakurai.tools.ms2viewer.impl.IService;
import jp.or.telvelio.sakurai.util.filechooser.filefilter.MyFileFilter;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Ion;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Scan;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.ScanFilter;

import org.apache.oro.text.perl.Perl5Util;

@SuppressWarnings("serial")
public class LogicMain implements ILogic {
	/**
	 * The only instance state, set by setService; the static helpers cannot read it.
	 */
	private ServiceMain service = null;

	public static void getProperties() {	
	}

	
	/**
	 * メモリの情報を取得
	 * @return
	 */
	public static String getMemoryInfo() {
		String ret = "";
		
		// The pattern groups thousands and appends a literal " KB", e.g. 204800 becomes "204,800
		// KB" in a locale using commas.
		DecimalFormat f1 = new DecimalFormat("#,### KB");
		DecimalFormat f2 = new DecimalFormat("##.#");
		
		// Runtime reports bytes; integer division by 1024 gives whole KB.
		long free  = Runtime.getRuntime().freeMemory()/1024;
		long total = Runtime.getRuntime().totalMemory()/1024;
		long max   = Runtime.getRuntime().maxMemory()/1024;
		
		// Used is the allocated heap minus its free part, while max is the ceiling the heap may
		// grow to.
		long used = total - free;
		// The double divisor keeps the fraction, e.g. 25,000 KB used of 200,000 KB gives 12.5,
		// shown as "12.5" by the "##.#" format.
		double ratio = used*100/(double)total;
		
		ret = "Memory info --  " +
					"Total: " + f1.format(total) + ", " +
					"Used: " + f1.format(used) + " (" + f2.format(ratio) + "%)" + ", " +
					"Max available: " + f1.format(max);
		
		return ret;
	}
	
	
	/**
	 * 吸着中の内部ウィンドウをデスクトップのサイズに合わせる
	 * @param desktop
	 * @param event
	 */
	public static void desktopResized(JDesktopPane desktop, ComponentEvent event) {
		// Each docked frame is stretched to the desktop height; a frame at x 0 stays left, and any
		// other is moved so its right edge meets the desktop's right edge.
		for (Component c : desktop.getComponents()) {
			int x = c.getLocation().x;
			int y = c.getLocation().y;
			
			try {
				// The cast throws for components that are not IGuiIFrame, and the empty catch
				// skips them.
				if (((IGuiIFrame)c).isAdherable() && ((IGuiIFrame)c).isAdhered()) {
					c.setSize(c.getSize().width, desktop.getSize().height);
					// E.g. a desktop 1000 wide with a frame 250 wide at x 740 moves the frame to x
					// 750.
					if (x != 0) {
						int x1 = desktop.getSize().width - c.getSize().width;
						c.setLocation(x1, y);
					}
				}
			} catch (Exception e) {}
		}
	}
	
	
	/**
	 * 内部ウィンドウのデスクトップへの
	 * pruPruパネルのドッキング機能付加
	 */
	public static void setDesktopAdhesion(final JDesktopPane desktop) {		
		// In outline mode the coordinates passed to super.dragFrame place a drag outline rather
		// than moving the frame on each event.
		desktop.setDragMode(JDesktopPane.OUTLINE_DRAG_MODE);
		
		// The custom manager replaces dragging so frames snap to nearby desktop edges and
		// adherable frames dock to the left or right side.
		DefaultDesktopManager ddm = new DefaultDesktopManager() {
			@Override
			public void dragFrame(JComponent frame, int x, int y) {
				
				// The four values are gaps between the frame and each desktop edge; w and s go
				// negative once the frame passes the right or bottom edge.
				int e = x;  // 左辺(East)
				int n = y;  // 上辺(North)
				int w = desktop.getSize().width  - frame.getSize().width  - e;  // 右辺(West)
				int s = desktop.getSize().height - frame.getSize().height - n;  // 底辺(South)
				
				// Snapping happens only when some gap is under 10 pixels, and on each axis the
				// smaller gap picks the side, e.g. desktop 800 wide, frame 300 and x 495 give gaps
				// 495 and 5, so x becomes 5 + 495 = 500, flush right.
				if (isNear(e) || isNear(n) || isNear(w) || isNear(s)) {
					// EW方向
					if (e < w) {
						x = (isNear(e)) ? 0 : e;
					} else {
						x = (isNear(w)) ? w + e : e;
					}
					
					// NS方向
					if (n < s) {
						y = (isNear(n)) ? 0 : n;
					} else {
						y = (isNear(s)) ? s + n : n;
					}
				}
				
				// 画面左右に近い場合は縁幅に合わせる
				int mouseStatus = 0; // 1:左側 2:右側
				
				try {
					// getMousePosition returns null when the pointer is outside the desktop, so
					// point.x throws and the catch treats the drag as away from the sides.
					Point point = desktop.getMousePosition();
					int mx = point.x;
					
					// A pointer within 15 pixels of either side edge selects that side.
					if (mx <= 15) {
						mouseStatus = 1;
					} else if (desktop.getSize().width - 15 <= mx) {
						mouseStatus = 2;
					} else {
						mouseStatus = 0;
					}
				} catch (Exception e1) {
					mouseStatus = 0;
				}
				
				// Near a side, an adherable frame jumps to that side's top corner, while a
				// non-adherable frame is not moved for this event at all; elsewhere the snapped x
				// and y are used.
				if (mouseStatus == 1) {
					if (((IGuiIFrame)frame).isAdherable()) {
						super.dragFrame(frame, 0, 0);
					}
				} else if (mouseStatus == 2) {
					if (((IGuiIFrame)frame).isAdherable()) {
						super.dragFrame(frame, desktop.getSize().width - frame.getSize().width, 0);
					}
				} else {
					super.dragFrame(frame, x, y);
				}
			}

			
			// Override(End drag)
			@Override
			public void endDraggingFrame(JComponent frame) {
				// On release the same 15 pixel pointer test decides docking: at a side the frame
				// takes the full desktop height and is marked adhered, elsewhere the mark is
				// cleared, and frames that are not adherable skip this.
				if (((IGuiIFrame)frame).isAdherable()) {
					// 画面左右に近い場合は縁幅に合わせる
					int mouseStatus = 0; // 1:左側 2:右側

					try {
						Point point = desktop.getMousePosition();
						int mx = point.x;

						if (mx <= 15) {
							mouseStatus = 1;
						} else if (desktop.getSize().width - 15 <= mx) {
							mouseStatus = 2;
						} else {
							mouseStatus = 0;
						}
					} catch (Exception e1) {
						mouseStatus = 0;
					}
					
					if (mouseStatus == 1) {
						if (((IGuiIFrame)frame).isAdherable()) {
							frame.setSize(frame.getSize().width, desktop.getSize().height);
							((IGuiIFrame)frame).setAdhered(true);
						}
					} else if (mouseStatus == 2) {
						if (((IGuiIFrame)frame).isAdherable()) {
							frame.setSize(frame.getSize().width, desktop.getSize().height);
							((IGuiIFrame)frame).setAdhered(true);
						}
					} else {
						if (((IGuiIFrame)frame).isAdherable()) {
							((IGuiIFrame)frame).setAdhered(false); 
						}
					}					
				}
				// Runs last so the default manager still completes the drag after the resize.
				super.endDraggingFrame(frame);
			}
	
			
			// 10ピクセル以内はドッキングとみなす
			private boolean isNear(int c) {
				// Strictly under 10, so gaps from -9 to 9 count as near, where a negative gap
				// means the frame overhangs that edge.
				if (Math.abs(c) < 10) {
					return true;
				} else {
					return false;
				}
			}
		};
		
		// Set Desktop Manager
		desktop.setDesktopManager(ddm);
	}
		
	
	/**
	 * データファイル選択
	 */
	public static File getOpenFile(File file, Component comp, String type) {
		File ret = null;
		JFileChooser filechooser = new JFileChooser();
		
		// Opens in the given file's folder or in the given folder itself; a null or missing file
		// leaves the chooser's default directory.
		if (file != null && file.exists()) {
			File openDir = null;
			if (file.isFile()) {
				openDir = file.getParentFile();
			} else if (file.isDirectory()) {
				openDir = file;
			}
			
			if (openDir != null) {
				filechooser.setCurrentDirectory(openDir);
			}
		}
		
		// All four filters are offered as choices, and type only decides which one is preselected.
		MyFileFilter ftxt = new MyFileFilter();
		ftxt.addExtension("txt");
		ftxt.setDescriptions(".txt file");
		
		MyFileFilter fMzXml = new MyFileFilter();
		fMzXml.addExtension("mzxml");
		fMzXml.setDescriptions(".mzXML file");
		
		MyFileFilter fmzbin = new MyFileFilter();
		fmzbin.addExtension("mzbin");
		fmzbin.setDescriptions(".mzbin file");

		MyFileFilter fMzMl = new MyFileFilter();
		fMzMl.addExtension("mzml");
		fMzMl.setDescriptions(".mzML file");
		
		filechooser.addChoosableFileFilter(fmzbin);
		filechooser.addChoosableFileFilter(fMzXml);
		filechooser.addChoosableFileFilter(fMzMl);
		filechooser.addChoosableFileFilter(ftxt);
		
		// type must not be null; an empty type passes a null filter, and any unrecognised type
		// preselects mzXML.
		if (type.equals("mzxml")) {
			filechooser.setFileFilter(fMzXml);
		} else if (type.equals("mzml")) {
			filechooser.setFileFilter(fMzMl);
		} else if (type.equals("mzbin")) {
			filechooser.setFileFilter(fmzbin);
		} else if (type.equals("txt")) {
			filechooser.setFileFilter(ftxt);
		} else if (type.equals("")) {
			filechooser.setFileFilter(null);
		} else {
			filechooser.setFileFilter(fMzXml);
		}
		
		// Cancel or an error returns null, otherwise the chosen file.
		int selected = filechooser.showOpenDialog(comp);
		if (selected == JFileChooser.APPROVE_OPTION) {
			ret = filechooser.getSelectedFile();
		} else {
			return null;
		}
		
		return ret;
	}
	
	
	/**
	 * Set look & feel
	 */
	public static void setLookAndFeel(Component com, String lafName) {
		// Applies the installed look and feel whose display name equals lafName; if none matches,
		// the current one stays and no error occurs.
		try {
			for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
				if (info.getName().equals(lafName)) {
					UIManager.setLookAndFeel(info.getClassName());
					break;
				}
			}
		}  
		catch (Exception ex) {
			// If applying it throws, the Windows look and feel is tried instead, and a failure
			// there only prints a stack trace.
			System.out.println("Error L&F Setting");
			
			try {
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (UnsupportedLookAndFeelException e) {
				e.printStackTrace();
			}
		}
	    // Refreshes only com's component tree so components already built pick up the new UI.
	    SwingUtilities.updateComponentTreeUI(com);
	}
	
	
	/**
	 * Set look & feel
	 */
	public static void setLookAndFeel(Component com) {
		// Same steps as the two-argument form with the name fixed to Nimbus.
		String laf = "Nimbus";
		try {
			for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
				if (info.getName().equals(laf)) {
					UIManager.setLookAndFeel(info.getClassName());
					break;
				}
			}
		}  
		catch (Exception ex) {
			System.out.println("Error L&F Setting");
			
			try {
				UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (UnsupportedLookAndFeelException e) {
				e.printStackTrace();
			}
		}
	    SwingUtilities.updateComponentTreeUI(com);
	}
	
	
	/**
	 * Load data
	 * @param file
	 * @param cutoff
	 */
	public static ArrayList<Scan> loadAllMsData(File file, double cutoff) {	
		// Malformed numbers or missing tab fields throw unchecked exceptions that are not caught
		// here, and the first data line must be a header, since an ion row kept before any header
		// has no scan to join.
		ArrayList<Scan> ret = new ArrayList<Scan>();
		Perl5Util perl = new Perl5Util();
		BufferedReader in = null;
		
		try {
			in = new BufferedReader(new FileReader(file));

			String s;
			Scan sc = null;
			String line[];
			boolean isIonData = false;
			double intensity;	

			int ionId = 0;
			
			// Lines starting with # and blank lines are skipped; a line starting with ':' starts a
			// new scan, and any other line is an ion row of mass, tab, intensity.
			while ((s = in.readLine()) != null) {
				if (s.startsWith("#") || s.trim().length() == 0) {
				} else if (s.startsWith(":")) {
					// A scan is stored only when the next header arrives, so scans with no kept
					// ions are still stored unless they are last.
					if (sc != null) {
						ret.add(sc);
					}
					
					sc = new Scan();
					sc.label = s;
					line = sc.label.split("\t");
														
					// The scan number is field 0 after its first two characters, then come the
					// retention time and the filter text, e.g. a first field ": 12" gives scanNo
					// 12.
					sc.scanNo = Integer.parseInt(line[0].substring(2));					
					sc.rt = Double.parseDouble(line[1]);
					sc.rt_org = sc.rt;
					
					sc.filter = new ScanFilter(line[2]);
					isIonData = false;
				} else {
					line = s.split("\t");
					
					intensity = Double.parseDouble(line[1]);
					// Only intensities strictly above cutoff are kept, e.g. cutoff 100 drops an
					// ion of intensity 100.
					if (cutoff < intensity) {
						Ion ion = new Ion();
						ion.mass = Double.parseDouble(line[0]);
						ion.intensity = intensity;
						// ionId counts kept ions across the whole file, not per scan, so ids are
						// unique within one load.
						ion.ionId = ionId;
						ionId++;
						
						ion.scan = sc;
						sc.ions.add(ion);
						isIonData = true;
					}
				}
			}
			
			// The last scan is added only if an ion was kept after its header, so a trailing scan
			// with no kept ions is dropped, unlike earlier ones.
			if (isIonData) {
				ret.add(sc);
			}
			
		} catch (FileNotFoundException e) {
			// Read errors are printed, and the scans collected so far are still returned; a
			// missing file gives an empty list.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}	finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return ret;
	}
	

	/**
	 * スキャンレベルが1のscanから次のレベル1のscanを処理範囲とする。
	 * ・最初のレベル1のscanから最初のレベルが１のscanミンマイナ１までを処理範囲とする。
	 * ・最後のレベル1のscanから最後のscanまでを処理範囲とする。
	 * このメソッドではArrayListに入っているscanのインデックスを処理範囲ごとに保持している。2個の配列の要素。
	 * @param scans
	 * @return
	 */
	public static ArrayList<int[]> getWorkingSets(ArrayList<Scan> scans) {
		// 処理セットのインデックスリスト
		ArrayList<int[]> workingSets = new ArrayList<int[]>();
		
		int[] indices = null;
		
		int index = 0;
		
		// Each level 1 scan opens a new [start, end] index pair and each later scan extends end,
		// e.g. levels 1,2,2,1,2 give [0,2] and [3,4].
		for (int i = 0; i < scans.size(); i++) {
			Scan sc = scans.get(i);
			
			if (sc.filter.msLevel == 1) {
				// 前のデータが問題を含まなければここで追加
				if (indices != null) {
					workingSets.add(indices);
				}
				
				indices = new int[2];
				indices[0] = i;
				indices[1] = i;
			} else {
				// indices is still null here if the list does not begin with a level 1 scan, so
				// the first scan must be level 1.
				indices[1] = i;
			}
			
			index = i;
		}

		// An empty list returns no sets; the final pair is added here because no later level 1
		// scan closes it.
		if (indices != null) {
			indices[1] = index;
			workingSets.add(indices);
		}
		
		return workingSets;
	}


	/**
	 * プレカーサリンクによってpruPruを構築する
	 * TODO: ms levelが歯抜けの場合への対応
	 * @param scans
	 * @return
	 */
	public static ArrayList<Scan> sortScans(ArrayList<Scan> scans) {
		// Null input returns null.
		if (scans == null) {
			return null;
		}
		
		// 処理セットのインデックスリスト
		ArrayList<int[]> workingSets = getWorkingSets(scans);		
		ArrayList<Scan> scs = new ArrayList<Scan>();
		
		// 処理セットごとに処理
		for (int[] range : workingSets) {
			ArrayList<Scan> workScans = new ArrayList<Scan>();
			
			for (int i = range[0]; i <= range[1]; i++) {
				workScans.add(scans.get(i));
			}
			
			ArrayList<Scan> sortedResults = new ArrayList<Scan>();		
			
			Scan fullMsScan = null;
			
			// Each set holds exactly one level 1 scan, at its start, so fullMsScan is that scan
			// and is never null for a set.
			for (Scan sc : workScans) {
				if (sc.filter.msLevel == 1) {
					sortedResults.add(sc);
					fullMsScan = sc;
				}
			}
			
			if (fullMsScan != null) {
				// Product scans follow their precursor depth first, and scans not reachable
				// through product links are left out of the result.
				sortWorkingScans(workScans, sortedResults, fullMsScan);
			}
			
			scs.addAll(sortedResults);
		}
		
		return scs;
	}
	
	
	/**
	 * pruProductScanリストの構築
	 * @param scans
	 */
	public static void setPrecursorScans(ArrayList<Scan> scans) {
		// 処理セットのインデックスリスト
		ArrayList<int[]> workingSets = getWorkingSets(scans);
		
		// 処理セットごとに処理
		for (int[] range : workingSets) {
			// Links are built per working set, so no scan is linked to a scan in another set.
			ArrayList<Scan> workScans = new ArrayList<Scan>();
			
			for (int i = range[0]; i <= range[1]; i++) {
				workScans.add(scans.get(i));
			}
			
			setPrecursorScansWorking(workScans);
		}
	}

	
	/**
	 * Depth first: each product scan is appended, then its own products, before the next sibling,
	 * e.g. MS1 with products A and B, where A has C, yields MS1, A, C, B. There is no visited
	 * check, so product links must not form a cycle.
	 */
	private static void sortWorkingScans(ArrayList<Scan> scans, ArrayList<Scan> results, Scan nowScan) {
		ArrayList<Scan> productScans = nowScan.getProductScans();
		if (productScans != null) {
			// nowScanに紐づくproductScanを探す
			for (Scan sc : productScans) {
				results.add(sc);
				sortWorkingScans(scans, results, sc);
			}
		} else {
			return;
		}
	}

	
	/**
	 * MS2以上のスキャンについて、直前スキャンからプレカーサイオンを探す
	 * @param scans
	 * @param margin
	 */
	public static void findPrecursorIons(ArrayList<Scan> scans, double margin) {
		// Precursor→Productのスキャン間リンクを探す
		for (Scan sc : scans) {
			// precursorScan is set by setPrecursorScans; scans left without one are skipped.
			if (1 < sc.filter.msLevel && sc.precursorScan != null) {
				// MS2以上のスキャンを対象
				
				ArrayList<Ion> ions = sc.precursorScan.ions;
								
				// A set avoids duplicate ions, but its order is undefined, so ties in the loops
				// below may pick either ion.
				HashSet<Ion> candidates = new HashSet<Ion>();
				
				// 直前スキャンのイオンのうち、プレカーサで指定された質量/電荷mass±marginのイオンを抽出する
				for (Ion ion : ions) {
					
					double mass = ion.mass;
					
					// The window is open at both ends, e.g. precursor 300.0 and margin 0.5 keep
					// 299.6 but not 300.5.
					if ((sc.filter.precursorMass - margin) < mass && mass < (sc.filter.precursorMass + margin)) {
						candidates.add(ion);
					}
					
					// すでに質量/電荷を超えた場合は以降のイオンの評価は打ち切る。
					if (sc.filter.precursorMass + margin <= mass) {
						// The first ion at or above the upper window edge is tested and then the
						// loop stops, so ions must be sorted by ascending mass.
						break;
					}
				}
				
				// Precursorイオンが見つかった(pruIon)場合
				if (candidates.size() != 0) {
					
					// A product scan with no ion in the window keeps whatever candidate fields it
					// had.
					sc.precursorIonCandidates = candidates;
					
					// Precursorイオン候補のうち、最大強度のイオンを採取
					double maxInt = 0d;
					Ion maxIon = null;
					
					for (Ion ion : candidates) {
						// The strict comparison keeps the first ion seen when intensities are
						// equal.
						if (maxIon == null || maxInt < ion.intensity) {
							maxIon = ion;
							maxInt = ion.intensity;
						}
					}
					
					sc.precursorIon_maxInt = maxIon;
					// If two product scans pick the same ion, the later scan overwrites its
					// productScan link.
					maxIon.productScan = sc;
					
					
					// Precursorイオン候補のうち、プレカーサとの差が最も小さいイオンを採取
					maxIon = null;
					double deltaMass = 0d;
					
					for (Ion ion : candidates) {
						// Distance is absolute, and the first ion seen wins a tie.
						double nowDelta = Math.abs(sc.filter.precursorMass - ion.mass);
						
						if (maxIon == null) {
							maxIon = ion;
							deltaMass = nowDelta;
						} else if (nowDelta < deltaMass) {
							maxIon = ion;
							deltaMass = nowDelta;
						}					
					}
					
					sc.precursorIon_nearestMass = maxIon;
					// When the nearest ion differs from the most intense one, both ions get the
					// link to this scan.
					maxIon.productScan = sc;
				}
			}
		}		
	}
	
	
	/**
	 * MS2 scans link to the latest level 1 scan before them in the list; for each level from 3 up
	 * to the highest seen, a scan links to the first scan one level lower whose collision string
	 * equals its precursor collision string.
	 */
	private static void setPrecursorScansWorking(ArrayList<Scan> scans) {
		Scan fullScan = null;
		
		int maxStage = 0;
		
		for (Scan sc : scans) {
			
			if (maxStage < sc.filter.msLevel) {
				maxStage = sc.filter.msLevel;
			}
			
			if (sc.filter.msLevel == 1) {
				fullScan = sc;
			} else if (sc.filter.msLevel == 2) {
				// Within a working set the level 1 scan comes first, so fullScan is already set
				// for every MS2 scan.
				sc.precursorScan = fullScan;				
			}
		}
		
		ArrayList<Scan> precursorScans = new ArrayList<Scan>();
		ArrayList<Scan> productScans   = new ArrayList<Scan>();
		
		int i;

		// MS3以降のprecursorスキャン探し
		for (i = 3; i <= maxStage; i++) {
			// Lists are rebuilt for each level, and a scan with no matching collision string keeps
			// its earlier precursorScan.
			precursorScans.clear();
			productScans.clear();

			// MSレベル=i-1のscan = precursorの候補
			// MSレベル=i のscan = productの候補
			for (Scan sc : scans) {
				// precursor候補
				if (sc.filter.msLevel == (i-1)) {
					precursorScans.add(sc);
				}

				// product候補
				if (sc.filter.msLevel == (i)) {
					productScans.add(sc);
				}
			}

			// productのprecursorリンク探し
			for (Scan productScan : productScans) {
				for (Scan precursorScan : precursorScans) {
					// The first match in list order wins, and collisionStrPrecursor must not be
					// null.
					if (productScan.filter.collisionStrPrecursor.equals(precursorScan.filter.collisionStrThis)) {
						productScan.precursorScan = precursorScan;
						break;
					}
				}
			}
		}
	}

	
	/**
	 * Service設定
	 */
	@Override
	public void setService(IService service) {
		// The cast throws ClassCastException unless service is a ServiceMain.
		this.service = (ServiceMain)service;
	}
	
}
