/*
 * A Swing window with two tabs that each pick input files, check them, ask for a save path and
 * then run a job on a new thread. The first tab groups probe-level data by gene through a
 * probe-to-gene ID list and averages each group. The second tab turns an ID file into one
 * probe/gene pair per row, using a separator that the user chooses for the second column. Folder
 * buttons store the chosen files in fields, START buttons validate and set saveFile, and doThread
 * hands the job to run() through modeThread. FileIO does the reading and writing, and the status
 * label reports progress.
 */
package jp.or.telvelio.sakurai.util.kappatool.average;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import jp.or.telvelio.sakurai.util.kappatool.average.classes.ElementData;
import jp.or.telvelio.sakurai.util.kappatool.average.classes.GeneData;
import jp.or.telvelio.sakurai.util.kappatool.average.logic.FileIO;
import jp.or.telvelio.sakurai.util.kappatool.average.logic.Validation;

/**
 * The frame is its own Runnable, so each START click runs run() on a new Thread built from this
 * instance, and modeThread tells run() which job to do.
 */
public class KappaAverageMain extends JFrame implements Runnable{
	
	/**
	 * Job codes that doThread stores in modeThread and run() compares against; they are static but
	 * not final.
	 */
	private static int Mode_DoProcess = 0;
	private static int Mode_DoIdFormat= 1;
	
	/**
	 * The last file chosen for each role; it seeds the next file dialog for that role, and the
	 * START handlers and jobs read it.
	 */
	private File listFile = null;
	private File dataFile = null;
	/**
	 * Shared by both tabs, so the save dialog on either tab starts from the last output path used
	 * by either job.
	 */
	private File saveFile = null;
	private File idFile   = null;
	
	/**
	 * Written by doThread just before Thread.start, which makes the value visible to the new
	 * thread when run() reads it.
	 */
	private int modeThread = 0;
	
	/**
	 * Records the job and starts a fresh thread, so the event thread returns at once and the
	 * window stays responsive while the file work runs.
	 */
	private void doThread( int mode ) {
		this.modeThread = mode;
		Thread t = new Thread( this );
		t.start();
	}
	
	/**
	 * Sends the new thread to one of the two jobs; any modeThread value other than the two codes
	 * does nothing.
	 */
	public void run() {
		
		if( modeThread == Mode_DoProcess ) {
			doProcess();
		} else if( modeThread == Mode_DoIdFormat ) {
			doIdFormat();
		}
		
	}
	
	private static final long serialVersionUID = 1L;
	private JPanel jContentPane = null;
	private JPanel jPanel = null;
	private JPanel jPanel1 = null;
	private JLabel jLabel = null;
	private JTextField jTextField = null;
	private JButton jButton = null;
	private JLabel jLabel1 = null;
	private JTextField jTextField1 = null;
	private JButton jButton1 = null;
	private JPanel jPanel2 = null;
	private JButton jButton2 = null;
	/**
	 * Status text at the bottom of the window, set to "Now Processing.", "Finished." or an error
	 * message by the worker jobs.
	 */
	private JLabel jLabel_status = null;
	private JPanel jPanel3 = null;
	private JLabel jLabel2 = null;
	private JTabbedPane jTabbedPane = null;
	private JPanel jPanel4 = null;
	private JLabel jLabel3 = null;
	private JTextField jTextField2 = null;
	private JButton jButton3 = null;
	private JPanel jPanel5 = null;
	private JLabel jLabel4 = null;
	/**
	 * Editable separator chooser for the ID formatter; its items are added in
	 * prepareComboBox_separator, not here.
	 */
	private JComboBox jComboBox = null;
	private JPanel jPanel6 = null;
	private JButton jButton4 = null;
	private JPanel jPanel7 = null;
	private JLabel jLabel5 = null;
	private JLabel jLabel6 = null;
	private JLabel jLabel7 = null;
	/**
	 * This method initializes jPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel() {
		// Grid rows: 0 is the ID list label, field and folder button; 1 is the data file row; 2 is
		// the START panel across three columns; 3 is an empty panel with weighty 1.0 that takes
		// all spare height, so rows 0 to 2 stay packed at the top.
		if (jPanel == null) {
			GridBagConstraints gridBagConstraints7 = new GridBagConstraints();
			gridBagConstraints7.gridx = 0;
			gridBagConstraints7.gridwidth = 3;
			gridBagConstraints7.fill = GridBagConstraints.BOTH;
			gridBagConstraints7.weighty = 1.0;
			gridBagConstraints7.gridy = 3;
			GridBagConstraints gridBagConstraints6 = new GridBagConstraints();
			gridBagConstraints6.gridx = 0;
			gridBagConstraints6.insets = new Insets(5, 0, 0, 0);
			gridBagConstraints6.gridwidth = 3;
			gridBagConstraints6.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints6.gridy = 2;
			GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
			gridBagConstraints5.gridx = 2;
			gridBagConstraints5.insets = new Insets(10, 5, 0, 10);
			gridBagConstraints5.gridy = 1;
			GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
			gridBagConstraints4.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints4.gridy = 1;
			gridBagConstraints4.weightx = 1.0;
			gridBagConstraints4.insets = new Insets(10, 5, 0, 0);
			gridBagConstraints4.gridx = 1;
			GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
			gridBagConstraints3.gridx = 0;
			gridBagConstraints3.insets = new Insets(10, 10, 0, 0);
			gridBagConstraints3.anchor = GridBagConstraints.EAST;
			gridBagConstraints3.gridy = 1;
			jLabel1 = new JLabel();
			jLabel1.setText("Data File :");
			GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
			gridBagConstraints2.gridx = 2;
			gridBagConstraints2.insets = new Insets(10, 5, 0, 10);
			gridBagConstraints2.gridy = 0;
			GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
			gridBagConstraints1.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints1.gridy = 0;
			gridBagConstraints1.weightx = 1.0;
			gridBagConstraints1.insets = new Insets(10, 5, 0, 0);
			gridBagConstraints1.gridx = 1;
			GridBagConstraints gridBagConstraints = new GridBagConstraints();
			gridBagConstraints.gridx = 0;
			gridBagConstraints.insets = new Insets(10, 10, 0, 0);
			gridBagConstraints.anchor = GridBagConstraints.EAST;
			gridBagConstraints.gridy = 0;
			jLabel = new JLabel();
			jLabel.setText("Probe ID to Gene ID File :");
			jPanel = new JPanel();
			jPanel.setLayout(new GridBagLayout());
			jPanel.setPreferredSize(new Dimension(192, 95));
			jPanel.add(jLabel, gridBagConstraints);
			jPanel.add(getJTextField(), gridBagConstraints1);
			jPanel.add(getJButton(), gridBagConstraints2);
			jPanel.add(jLabel1, gridBagConstraints3);
			jPanel.add(getJTextField1(), gridBagConstraints4);
			jPanel.add(getJButton1(), gridBagConstraints5);
			jPanel.add(getJPanel2(), gridBagConstraints6);
			jPanel.add(getJPanel3(), gridBagConstraints7);
		}
		return jPanel;
	}

	/**
	 * This method initializes jPanel1	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel1() {
		// Status bar; jLabel_status has preferred width 1, but weightx 1.0 with horizontal fill
		// stretches it across the rest of the row.
		if (jPanel1 == null) {
			GridBagConstraints gridBagConstraints51 = new GridBagConstraints();
			gridBagConstraints51.insets = new Insets(1, 5, 0, 5);
			gridBagConstraints51.gridx = 1;
			gridBagConstraints51.gridy = 1;
			gridBagConstraints51.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints51.weightx = 1.0;
			gridBagConstraints51.gridheight = 1;
			GridBagConstraints gridBagConstraints41 = new GridBagConstraints();
			gridBagConstraints41.insets = new Insets(1, 5, 0, 0);
			gridBagConstraints41.gridx = 0;
			gridBagConstraints41.gridy = 1;
			gridBagConstraints41.fill = GridBagConstraints.NONE;
			gridBagConstraints41.gridheight = 1;
			jLabel2 = new JLabel();
			jLabel2.setText("Status: ");
			jLabel2.setPreferredSize(new Dimension(45, 20));
			jLabel_status = new JLabel();
			jLabel_status.setText("");
			jLabel_status.setPreferredSize(new Dimension(1, 20));
			jPanel1 = new JPanel();
			jPanel1.setLayout(new GridBagLayout());
			jPanel1.setPreferredSize(new Dimension(0, 25));
			jPanel1.add(jLabel2, gridBagConstraints41);
			jPanel1.add(jLabel_status, gridBagConstraints51);
		}
		return jPanel1;
	}

	/**
	 * This method initializes jTextField	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextField() {
		// Read-only field that only shows the chosen file's name; the full path lives in listFile.
		if (jTextField == null) {
			jTextField = new JTextField();
			jTextField.setEditable(false);
			jTextField.setBackground(new Color(255,255,204));
		}
		return jTextField;
	}

	/**
	 * This method initializes jButton	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton() {
		if (jButton == null) {
			jButton = new JButton();
			jButton.setIcon(new ImageIcon(getClass().getResource("/jp/or/telvelio/sakurai/util/kappatool/average/resources/folder.png")));
			jButton.setPreferredSize(new Dimension(22, 22));
			jButton.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// There are three outcomes: a newly chosen existing file replaces listFile; a
					// cancelled or non-existing choice keeps the previous file if it still exists;
					// otherwise the field shows a red prompt. The color is reset to black first so
					// an earlier red prompt does not stay.
					File tmpFile = selectFile( listFile, FileDialog.LOAD, "Load File");
					jTextField.setForeground( Color.black );
					if( tmpFile != null && tmpFile.exists() ) {
						listFile = tmpFile;
						jTextField.setText( listFile.getName() );
					} else if( listFile != null && listFile.exists() ) {
						jTextField.setText( listFile.getName() );
					} else {
						jTextField.setForeground( Color.red );
						jTextField.setText( "Select a file." );
					}
					// Moves the view to the start, so a long name shows its beginning.
					jTextField.setCaretPosition( 0 );
				}
			});
		}
		return jButton;
	}

	/**
	 * This method initializes jTextField1	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextField1() {
		// Read-only name display for dataFile, styled like the ID list field.
		if (jTextField1 == null) {
			jTextField1 = new JTextField();
			jTextField1.setEditable(false);
			jTextField1.setBackground(new Color(255,255,204));
		}
		return jTextField1;
	}

	/**
	 * This method initializes jButton1	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton1() {
		if (jButton1 == null) {
			jButton1 = new JButton();
			jButton1.setPreferredSize(new Dimension(22, 22));
			jButton1.setIcon(new ImageIcon(getClass().getResource("/jp/or/telvelio/sakurai/util/kappatool/average/resources/folder.png")));
			jButton1.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Same three-case logic as the ID list button, applied to dataFile and
					// jTextField1.
					File tmpFile = selectFile( dataFile, FileDialog.LOAD, "Load file");
					jTextField1.setForeground( Color.black );
					if( tmpFile != null && tmpFile.exists() ) {
						dataFile = tmpFile;
						jTextField1.setText( dataFile.getName() );
					} else if( dataFile != null && dataFile.exists() ) {
						jTextField1.setText( dataFile.getName() );
					} else {
						jTextField1.setForeground( Color.red );
						jTextField1.setText( "Select a file." );
					}
					jTextField1.setCaretPosition( 0 );
				}
			});
		}
		return jButton1;
	}

	/**
	 * This method initializes jPanel2	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel2() {
		if (jPanel2 == null) {
			FlowLayout flowLayout = new FlowLayout();
			jPanel2 = new JPanel();
			jPanel2.setLayout(flowLayout);
			jPanel2.setPreferredSize(new Dimension(82, 40));
			jPanel2.add(getJButton2(), null);
		}
		return jPanel2;
	}

	/**
	 * This method initializes jButton2	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton2() {
		if (jButton2 == null) {
			jButton2 = new JButton();
			jButton2.setText("START");
			jButton2.setIcon(new ImageIcon(getClass().getResource("/jp/or/telvelio/sakurai/util/kappatool/average/resources/goAlign.png")));
			jButton2.setPreferredSize(new Dimension(110, 30));
			jButton2.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Nothing happens unless both files pass validation; cancelling the save
					// dialog returns without starting a job, and saveFile keeps its old value.
					boolean safe = validationFiles();
					if( safe ) {
						File tmpFile = selectFile( saveFile, FileDialog.SAVE, "Save file");
						if( tmpFile == null ) {
							return;
						}
						saveFile = tmpFile;
						// The suffix test is case-sensitive: "result" becomes "result.txt" and
						// "result.TXT" becomes "result.TXT.txt", while "result.txt" stays
						// unchanged.
						if( ! saveFile.getName().endsWith(".txt") ) {
							saveFile = new File( saveFile.getPath() + ".txt" );
						}
						doThread( Mode_DoProcess );
					}
				}
			});
		}
		return jButton2;
	}
	
	/**
	 * Turns the combo entry into a real separator: "<tab>" becomes a tab and "<space>" becomes one
	 * space. Any other text is trimmed, so " , " gives ",", and input that is only spaces ends up
	 * empty, which validationFiles_idFormatter rejects.
	 */
	private String getSeparator() {
		
		String separator = this.jComboBox.getSelectedItem().toString();
		if( separator.equals("<tab>") ) {
			separator = "\t";
		} else if( separator.equals("<space>") ) {
			separator = " ";
		} else {
			separator = separator.trim();
		}
	
		return separator;
		
	}
	
	/**
	 * Checks in order: the target file exists, the separator is not empty, then Validation's
	 * content check. The first failure shows a warning and returns false; Validation returns
	 * either its success string or the message to show.
	 */
	private boolean validationFiles_idFormatter() {
		
		boolean ret = true;
		String message;
		
		if( idFile == null || ! idFile.exists() ) {
			message = "Target file not exist.";
			JOptionPane.showMessageDialog( this, message, "Error", JOptionPane.WARNING_MESSAGE );
			return false;
		}
		
		String separator = getSeparator();
		if( separator.equals("") ) {
			message = "Invalid Separator.";
			JOptionPane.showMessageDialog( this, message, "Error", JOptionPane.WARNING_MESSAGE );
			return false;
		}
		
		String judge = Validation.isOkFile_IdFormatFile( idFile, separator );
		
		if( ! judge.equals( Validation.success ) ) {
			JOptionPane.showMessageDialog( this, judge, "Error", JOptionPane.WARNING_MESSAGE );
			return false;
		}
		
		return ret;
	
	}
	
	/**
	 * Checks run in this order: both files exist, then the ID list content, then the data file
	 * content. The first failing check shows its message and stops, so the user sees only one
	 * problem per click.
	 */
	private boolean validationFiles() {
		
		boolean ret = true;
		String message;
		
		if( listFile == null || ! listFile.exists() ) {
			message = "Probe ID to Gene ID file not exist.";
			JOptionPane.showMessageDialog( this, message, "Error", JOptionPane.WARNING_MESSAGE );
			return false;
		}
	
		if( dataFile == null || ! dataFile.exists() ) {
			message = "Data file not exist.";
			JOptionPane.showMessageDialog( this, message, "Error", JOptionPane.WARNING_MESSAGE );
			return false;
		}
	
		// Content checks run only after both existence checks, so Validation always receives
		// non-null files that exist.
		String judge = Validation.isOkFile_probeIdToGeneId(listFile);
		if( ! judge.equals( Validation.success ) ) {
			JOptionPane.showMessageDialog( this, judge, "Error", JOptionPane.WARNING_MESSAGE );
			return false;
		}
	
		judge = Validation.isOkFile_DataFile(dataFile);
		if( ! judge.equals( Validation.success ) ) {
			JOptionPane.showMessageDialog( this, judge, "Error", JOptionPane.WARNING_MESSAGE );
			return false;
		}
	
		return ret;
		
	}
	
	/**
	 * Runs on the worker thread; jButton4 is disabled for the whole run, so the formatter cannot
	 * be started again until this call returns.
	 */
	private void doIdFormat() {
	
		jButton4.setEnabled( false );
		jLabel_status.setText( "Now Processing." );
		// Keeps the output reference taken at the start, so a later reassignment of saveFile from
		// the other tab does not change where this run writes.
		File outFile = saveFile;
		
		String separator = getSeparator();
		
		// The loaded map holds, for each probe ID, the set of gene IDs read from the second column
		// with the given separator.
		HashMap<String, HashSet<String>> data = FileIO.loadIdFile( idFile, separator );
		
		// Flattens the map into one row per probe/gene pair. For example, P1 mapped to {g1, g2}
		// gives rows [P1, g1] and [P1, g2]. Row order follows HashMap and HashSet iteration, not
		// the order of the input file.
		String[] probeIds = data.keySet().toArray( new String[0] );
		ArrayList<String[]> formattedData = new ArrayList<String[]>(); 
		
		for( int i = 0; i < probeIds.length; i++ ) {
			
			String[] geneIds = data.get( probeIds[i] ).toArray( new String[0] );
			
			for( int j = 0; j < geneIds.length; j++ ) {
				String[] row = new String[2];
				row[0] = probeIds[i];
				row[1] = geneIds[j]; 
				formattedData.add( row );
			}
			
		}
		
		// The formatted rows and then a log built from the same map are both written for outFile;
		// how the log is named and laid out is up to FileIO.
		FileIO.saveFormattedIdFile( outFile, formattedData );
		
		FileIO.saveLog_FormattedIdFile( outFile, data );
	
		jButton4.setEnabled( true );
		jLabel_status.setText( "Finished." );
		
	}
	
	/**
	 * Runs on the worker thread and disables jButton2 until done. It loads both files, groups
	 * probe data by gene, averages each gene, then writes the result.
	 */
	private void doProcess() {
		
		jButton2.setEnabled( false );
		jLabel_status.setText( "Now Processing." );
		File outFile = saveFile;
				
		// ロード
		ArrayList<String[]> probeGene = FileIO.loadIdList( listFile );
		// Passed as an output argument; loadProbeData fills it with experiment names, and
		// saveResultFile receives it later with the averaged genes.
		ArrayList<String> expNames = new ArrayList<String>();
		HashMap<String, ElementData> probeData = FileIO.loadProbeData( dataFile, expNames );
		// A null map from loadProbeData means the data file could not be read; the button is
		// re-enabled and the status shows the IO error text instead of "Finished.".
		if( probeData == null ) {
			jButton2.setEnabled( true );
			jLabel_status.setText( Validation.Error_IOException );
			return;
		}
	
		// 計算
		HashMap<String, GeneData> geneData = new HashMap<String, GeneData>();
		// Each row of the list is [probeId, geneId]. Rows whose probe is missing from the data
		// file are skipped, so a gene whose probes are all missing never gets a GeneData.
		for( int i = 0; i < probeGene.size(); i++ ) {
			
			String probeId = probeGene.get(i)[0];
			String geneId  = probeGene.get(i)[1];
			// probeIdがprobeData中にいることを確認
			if( probeData.get( probeId ) != null ) {
				// geneIdをキーにしてデータを登録したり、追加したり。
				if( ! geneData.containsKey( geneId ) ) {
					// Worked example: rows (p1, gA), (p2, gA), (p3, gB) with p3 missing from the
					// data give gA two probe entries and no gB entry. A probe listed under two
					// genes is added to both, and a repeated row adds the same probe twice.
					GeneData tmp = new GeneData();
					tmp.setGeneId( geneId );
					tmp.addProbeData( probeData.get( probeId ) );
					geneData.put( geneId, tmp );
				} else {
					GeneData tmp = geneData.get( geneId );
					tmp.addProbeData( probeData.get( probeId ) );
					geneData.put( geneId, tmp );
				}
				
			}
						
		}
		
		// 平均値計算
		String[] keys = geneData.keySet().toArray( new String[0] );
		ArrayList<GeneData> geneDataList = new ArrayList<GeneData>();
		for( int i = 0; i < keys.length; i++ ) {
			GeneData tmp = geneData.get( keys[i] );
			tmp.doCalcAverage();
			geneDataList.add( tmp );
		}
		
		// outputとsave
		FileIO.saveResultFile( outFile, expNames, geneDataList );
		
		// 終了処理
		jButton2.setEnabled( true );
		// Reached only after saveResultFile returns; the status then changes from "Now
		// Processing." to "Finished.".
		jLabel_status.setText( "Finished." );
		
	}
	
	/**
	 * This method initializes jPanel3	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel3() {
		// Empty filler cell for row 3 of the average tab.
		if (jPanel3 == null) {
			jPanel3 = new JPanel();
			jPanel3.setLayout(new GridBagLayout());
		}
		return jPanel3;
	}

	/**
	 * This method initializes jTabbedPane	
	 * 	
	 * @return javax.swing.JTabbedPane	
	 */
	private JTabbedPane getJTabbedPane() {
		// Tab 0 holds the averaging form and tab 1 holds the ID formatter; each tab has its own
		// START button and worker job.
		if (jTabbedPane == null) {
			jTabbedPane = new JTabbedPane();
			jTabbedPane.addTab("Calc. Average", null, getJPanel(), null);
			jTabbedPane.addTab("ID File Formatter", null, getJPanel4(), null);
		}
		return jTabbedPane;
	}

	/**
	 * This method initializes jPanel4	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel4() {
		// Grid rows: 0 is the target file label, field and button; 1 is the separator label; 2 is
		// the hint text; 3 is the example line with the combo; 4 is START; 5 is an empty filler
		// with weighty 1.0 that keeps the rest at the top.
		if (jPanel4 == null) {
			GridBagConstraints gridBagConstraints9 = new GridBagConstraints();
			gridBagConstraints9.gridx = 0;
			gridBagConstraints9.insets = new Insets(3, 15, 0, 10);
			gridBagConstraints9.gridwidth = 3;
			gridBagConstraints9.anchor = GridBagConstraints.WEST;
			gridBagConstraints9.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints9.gridy = 2;
			jLabel7 = new JLabel();
			jLabel7.setText("Select or input a separator of 2nd column in the target file.");
			GridBagConstraints gridBagConstraints8 = new GridBagConstraints();
			gridBagConstraints8.gridx = 0;
			gridBagConstraints8.gridwidth = 2;
			gridBagConstraints8.anchor = GridBagConstraints.WEST;
			gridBagConstraints8.insets = new Insets(5, 10, 0, 0);
			gridBagConstraints8.gridy = 1;
			jLabel5 = new JLabel();
			jLabel5.setText("ID Separator :");
			GridBagConstraints gridBagConstraints72 = new GridBagConstraints();
			gridBagConstraints72.gridx = 0;
			gridBagConstraints72.weighty = 1.0;
			gridBagConstraints72.gridy = 5;
			GridBagConstraints gridBagConstraints62 = new GridBagConstraints();
			gridBagConstraints62.gridx = 0;
			gridBagConstraints62.gridwidth = 3;
			gridBagConstraints62.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints62.insets = new Insets(5, 10, 0, 10);
			gridBagConstraints62.gridy = 4;
			GridBagConstraints gridBagConstraints52 = new GridBagConstraints();
			gridBagConstraints52.gridx = 0;
			gridBagConstraints52.insets = new Insets(2, 10, 0, 10);
			gridBagConstraints52.gridwidth = 3;
			gridBagConstraints52.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints52.gridy = 3;
			GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
			gridBagConstraints31.gridx = 2;
			gridBagConstraints31.insets = new Insets(10, 5, 0, 10);
			gridBagConstraints31.gridy = 0;
			GridBagConstraints gridBagConstraints22 = new GridBagConstraints();
			gridBagConstraints22.fill = GridBagConstraints.HORIZONTAL;
			gridBagConstraints22.gridy = 0;
			gridBagConstraints22.weightx = 1.0;
			gridBagConstraints22.insets = new Insets(10, 5, 0, 0);
			gridBagConstraints22.gridx = 1;
			GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
			gridBagConstraints21.gridx = 0;
			gridBagConstraints21.insets = new Insets(10, 10, 0, 0);
			gridBagConstraints21.anchor = GridBagConstraints.EAST;
			gridBagConstraints21.gridy = 0;
			jLabel3 = new JLabel();
			jLabel3.setText("Target File : ");
			jPanel4 = new JPanel();
			jPanel4.setLayout(new GridBagLayout());
			jPanel4.add(jLabel3, gridBagConstraints21);
			jPanel4.add(getJTextField2(), gridBagConstraints22);
			jPanel4.add(getJButton3(), gridBagConstraints31);
			jPanel4.add(getJPanel5(), gridBagConstraints52);
			jPanel4.add(getJPanel6(), gridBagConstraints62);
			jPanel4.add(getJPanel7(), gridBagConstraints72);
			jPanel4.add(jLabel5, gridBagConstraints8);
			jPanel4.add(jLabel7, gridBagConstraints9);
		}
		return jPanel4;
	}

	/**
	 * This method initializes jTextField2	
	 * 	
	 * @return javax.swing.JTextField	
	 */
	private JTextField getJTextField2() {
		// Read-only name display for idFile, styled like the other file fields.
		if (jTextField2 == null) {
			jTextField2 = new JTextField();
			jTextField2.setEditable(false);
			jTextField2.setBackground(new Color(255,255,204));
		}
		return jTextField2;
	}

	/**
	 * This method initializes jButton3	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton3() {
		if (jButton3 == null) {
			jButton3 = new JButton();
			jButton3.setIcon(new ImageIcon(getClass().getResource("/jp/or/telvelio/sakurai/util/kappatool/average/resources/folder.png")));
			jButton3.setPreferredSize(new Dimension(22, 22));
			jButton3.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Same three-case logic as the other folder buttons, applied to idFile and
					// jTextField2.
					File tmpFile = selectFile( idFile, FileDialog.LOAD, "Load File");
					jTextField2.setForeground( Color.black );
					if( tmpFile != null && tmpFile.exists() ) {
						idFile = tmpFile;
						jTextField2.setText( idFile.getName() );
					} else if( idFile != null && idFile.exists() ) {
						jTextField2.setText( idFile.getName() );
					} else {
						jTextField2.setForeground( Color.red );
						jTextField2.setText( "Select a file." );
					}
					jTextField2.setCaretPosition( 0 );
				}
			});
		}
		return jButton3;
	}

	/**
	 * This method initializes jPanel5	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel5() {
		// Shows a sample line, "Probe ID A <tab> Gene ID A", then the combo, then "Gene ID B ...",
		// so the chosen separator appears where it sits between gene IDs in the second column.
		if (jPanel5 == null) {
			jLabel6 = new JLabel();
			jLabel6.setText("Gene ID B ...");
			FlowLayout flowLayout3 = new FlowLayout();
			flowLayout3.setAlignment(FlowLayout.LEFT);
			flowLayout3.setVgap(2);
			flowLayout3.setHgap(10);
			jLabel4 = new JLabel();
			jLabel4.setText("Probe ID A  <tab>  Gene ID A");
			jPanel5 = new JPanel();
			jPanel5.setBackground(new Color(223,232,238));
			jPanel5.setPreferredSize(new Dimension(363, 30));
			jPanel5.setLayout(flowLayout3);
			jPanel5.add(jLabel4, null);
			jPanel5.add(getJComboBox(), null);
			jPanel5.add(jLabel6, null);
		}
		return jPanel5;
	}

	/**
	 * This method initializes jComboBox	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getJComboBox() {
		// Editable, so any separator can be typed in addition to the three listed items.
		if (jComboBox == null) {
			jComboBox = new JComboBox();
			jComboBox.setPreferredSize(new Dimension(80, 25));
			jComboBox.setFont(new Font("Dialog", Font.BOLD, 12));
			jComboBox.setEditable(true);
			jComboBox.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					// Choosing "<tab>" or "<space>" locks the combo so the placeholder text cannot
					// be edited by mistake; any other value makes it editable again.
					String value = jComboBox.getSelectedItem().toString();
					if( value.equals("<tab>") || value.equals("<space>") ) {
						jComboBox.setEditable( false );
					} else {
						jComboBox.setEditable( true );
					}
				}
			});
		}
		return jComboBox;
	}

	/**
	 * This method initializes jPanel6	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel6() {
		// Holds only the formatter's START button, centered by FlowLayout.
		if (jPanel6 == null) {
			FlowLayout flowLayout2 = new FlowLayout();
			jPanel6 = new JPanel();
			jPanel6.setLayout(flowLayout2);
			jPanel6.setPreferredSize(new Dimension(44, 40));
			jPanel6.add(getJButton4(), null);
		}
		return jPanel6;
	}

	/**
	 * This method initializes jButton4	
	 * 	
	 * @return javax.swing.JButton	
	 */
	private JButton getJButton4() {
		// Same flow as the averaging START button, but with the formatter's validation and
		// Mode_DoIdFormat.
		if (jButton4 == null) {
			jButton4 = new JButton();
			jButton4.setPreferredSize(new Dimension(110, 30));
			jButton4.setText("START");
			jButton4.setIcon(new ImageIcon(getClass().getResource("/jp/or/telvelio/sakurai/util/kappatool/average/resources/goAlign.png")));
			jButton4.addActionListener(new java.awt.event.ActionListener() {
				public void actionPerformed(java.awt.event.ActionEvent e) {
					boolean safe = validationFiles_idFormatter();
					if( safe ) {
						File tmpFile = selectFile( saveFile, FileDialog.SAVE, "Save file");
						if( tmpFile == null ) {
							return;
						}
						saveFile = tmpFile;
						if( ! saveFile.getName().endsWith(".txt") ) {
							saveFile = new File( saveFile.getPath() + ".txt" );
						}
						doThread( Mode_DoIdFormat );
					}
				}
			});
		}
		return jButton4;
	}

	/**
	 * This method initializes jPanel7	
	 * 	
	 * @return javax.swing.JPanel	
	 */
	private JPanel getJPanel7() {
		// Empty filler cell for row 5 of the formatter tab.
		if (jPanel7 == null) {
			jPanel7 = new JPanel();
			jPanel7.setLayout(new GridBagLayout());
		}
		return jPanel7;
	}

	/**
	 * Builds and shows the frame on the Swing event thread; closing the window ends the program.
	 */
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				KappaAverageMain thisClass = new KappaAverageMain();
				thisClass.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				thisClass.setVisible(true);
			}
		});
	}

	/**
	 * This is the default constructor
	 */
	public KappaAverageMain() {
		// initialize must run before prepareComboBox_separator, because the getters called while
		// building the content pane create jComboBox, and adding items needs it to exist.
		super();
		initialize();
		this.setLocationByPlatform( true );
		this.prepareComboBox_separator();
	}
	
	/**
	 * Adds the three standard choices and selects ";" as the default separator.
	 */
	private void prepareComboBox_separator() {
		jComboBox.addItem(";");
		jComboBox.addItem("<tab>");
		jComboBox.addItem("<space>");
		jComboBox.setSelectedItem(";");
	}

	/**
	 * This method initializes this
	 */
	private void initialize() {
		// Fixed starting size; the content pane getter builds the whole component tree on first
		// call.
		this.setSize(423, 236);
		this.setContentPane(getJContentPane());
		this.setTitle("KaPPA-Average 1.0");
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private JPanel getJContentPane() {
		// Tabs fill the center and the status bar stays at the bottom; the getters create each
		// component only once.
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
			jContentPane.add(getJPanel1(), BorderLayout.SOUTH);
			jContentPane.add(getJTabbedPane(), BorderLayout.CENTER);
		}
		return jContentPane;
	}
	
	/**
	 * Opens an AWT dialog in LOAD or SAVE mode and returns the chosen file, or null if the user
	 * cancels. FileDialog is modal, so setVisible blocks until the dialog closes.
	 */
	private File selectFile( File inFile, int mode, String title ) {
		
		File ret = null;
		FileDialog fileDialog = new FileDialog( this );
		fileDialog.setMode( mode );
		fileDialog.setTitle( title );
		// Starts the dialog at the previous file, but only when that file still exists, so a new
		// save path is not preselected in the dialog.
		if( inFile != null && inFile.exists() ) {
			fileDialog.setDirectory( inFile.getParentFile().getPath() );
			fileDialog.setFile( inFile.getPath() );
		}
		fileDialog.setVisible( true );
		
		if( fileDialog.getFile() != null ) {
			// Joins the directory and name returned by the dialog; the result is not checked for
			// existence here, and the callers do that check themselves.
			ret = new File( fileDialog.getDirectory() + File.separator + fileDialog.getFile() );
		}
		
		return ret;
		
	}
	
}
