/*
 * Static helpers read and write the tool's tab-separated files. loadIdFile maps probe IDs to sets
 * of gene IDs. loadProbeData fills the caller's dataNames from the header and keys ElementData
 * rows by probe ID. The save methods write ID pairs, duplicate-mapping logs, and averaged GeneData
 * with a detail log. I/O failures are printed rather than thrown. Log files sit beside the output
 * file and are named by replacing its last four characters with ".log".
 */
package jp.or.telvelio.sakurai.util.kappatool.average.logic;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import jp.or.telvelio.sakurai.util.kappatool.average.classes.ElementData;
import jp.or.telvelio.sakurai.util.kappatool.average.classes.GeneData;

/**
 * A class for load/save files.
 * 
 */
public class FileIO {
	/**
	 * Save a log file.
	 * 
	 * @param saveFile
	 * @param data
	 */
	public static void saveLog_FormattedIdFile( File saveFile, HashMap<String, HashSet<String>> data ){
		if( saveFile == null ){
			return;
		}
		if( data == null || data.size() == 0 ){
			return;
		}
		
		String logPath = saveFile.getPath();
		// Assumes a four-character extension, so "out.txt" becomes "out.log". A shorter path would
		// make substring throw.
		logPath = logPath.substring( 0, logPath.length() - 4 ) + ".log";
		File logFile = new File( logPath );
		
		PrintWriter log = null;
		try {
			log = new PrintWriter( new FileWriter( logFile ) );

			String[] probeIds = data.keySet().toArray( new String[0] );
			for( int i = 0; i < probeIds.length; i++ ){
				int count = data.get( probeIds[i] ).size();
				// Only probe IDs mapped to more than one gene are logged, together with that
				// count. Rows come out in HashMap iteration order.
				if( count > 1 ){
					log.println( probeIds[i] + "\t" + count );
				}
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		finally{
			if( log != null ){
				log.close();
			}
		}
		
		return;
	}
	
	/**
	 * Save a formatted ID file.
	 * 
	 * @param saveFile
	 * @param data
	 */
	public static void saveFormattedIdFile( File saveFile, ArrayList<String[]> data ){
		if( saveFile == null ){
			return;
		}
		if( data == null || data.size() == 0 ){
			return;
		}
		
		PrintWriter out = null;
		try {
			out = new PrintWriter( new FileWriter( saveFile ) );

			for( int i = 0; i < data.size(); i++ ){
				String[] tmp = data.get( i );
				// Every entry needs at least two elements, and only the first two are written.
				out.println( tmp[0] + "\t" + tmp[1] );
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		finally{
			if( out != null ){
				out.close();
			}
		}
		
		return;
	}
	
	/**
	 * Load a id file.
	 * 
	 * @param inFile
	 */
	public static HashMap<String, HashSet<String>> loadIdFile( File inFile, String separator ){
		HashMap<String, HashSet<String>> ret = new HashMap<String, HashSet<String>>();
		
		if( inFile == null ){
			return( null );
		}
		else if( inFile.exists() == false ){
			return( null );
		}
		// An empty separator makes the whole load fail with null.
		if( separator.equals( "" ) ){
			return( null );
		}

		String s;
		BufferedReader in = null;
		try {
			in = new BufferedReader( new FileReader( inFile ) );

			while( ( s = in.readLine() ) != null ) {
				String[] line = s.split( "\t" );
				// A single malformed row discards every row read so far, because ret becomes null.
				if( line.length < 2 ){
					ret = null;
					break;
				}
				for( int i = 0; i < line.length; i++ ){
					line[i] = line[i].trim();
				}
				if( line[0].equals("") || line[1].equals("") ){
					ret = null;
					break;
				}

				HashSet<String> geneIds = new HashSet<String>();
				// With a tab separator, each column after the first is a gene ID. Otherwise only
				// column 1 is split, using the separator as a regex; for example, ";" turns
				// "P1\tG1; G2" into {G1, G2}.
				if( separator.equals( "\t" ) ){
					for( int i = 1; i < line.length; i++ ){
						if( line[i].equals( "" ) == false ){
							geneIds.add( line[i] );
						}
					}
				}
				else{
					String[] tmp = line[1].split( separator );
					for( int i = 0; i < tmp.length; i++ ){
						tmp[i] = tmp[i].trim();
						if( tmp[i].equals( "" ) == false ){
							geneIds.add( tmp[i] );
						}
					}
				}
				// Repeated probe IDs merge their gene sets instead of replacing them.
				if( ret.containsKey( line[0] ) == true ){
					ret.get( line[0] ).addAll( geneIds );
				}
				else{
					ret.put( line[0], geneIds );
				}
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		finally{
			if( in != null ){
				try { in.close(); } catch (IOException e) { e.printStackTrace(); }
			}
		}
		
		return( ret );
	}
	
	/**
	 * Save the result file.
	 * 
	 * @param saveFile
	 */
	public static void saveResultFile( File saveFile, ArrayList<String> dataNames, ArrayList<GeneData> geneData ){
		if( (dataNames == null) || (geneData == null) ){
			return;
		}
		
		String logPath = saveFile.getPath();
		logPath = logPath.substring( 0, logPath.length() - 4 );
		logPath += ".log";
		File logFile = new File( logPath );
		
		PrintWriter out = null;
		PrintWriter log = null;
		try {
			out = new PrintWriter( new FileWriter( saveFile ) );
			// The header is dataNames joined by tabs, followed by one averaged row per gene.
			for( int i = 0; i < dataNames.size(); i++ ){
				if( i == 0 ){
					out.print( dataNames.get( i ) );
				}
				else{
					out.print( "\t" + dataNames.get( i ) );
				}
			}
			out.println();

			for( int i = 0; i < geneData.size(); i++ ){
				out.println( geneData.get( i ).toStringAverageData() );
			}
			
			log = new PrintWriter( new FileWriter( logFile ) );
			log.print( "Probe ID\tGene ID" );
			// The first data name is replaced by two ID headings, because probe rows carry both a
			// probe ID and a gene ID. The "Average" label fills the first column of each average
			// row.
			for( int i = 1; i < dataNames.size(); i++ ){
				log.print( "\t" + dataNames.get( i ) );
			}
			log.println();
			for( int i = 0; i < geneData.size(); i++ ){
				// Only genes averaged from several probes get log entries: an "Average" row and
				// then their probe rows.
				if( geneData.get( i ).getProbeData().size() > 1 ){
					log.println( "Average\t" + geneData.get( i ).toStringAverageData() );
					log.print(  geneData.get( i ).toStringProbeData() );
				}
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		finally{
			if( out != null ){
				out.close();
			}
			if( log != null ){
				log.close();
			}
		}
		
		return;
	}
	
	/**
	 * Load the probe file.
	 * 
	 * @param inFile
	 */
	public static HashMap<String, ElementData> loadProbeData( File inFile, ArrayList<String> dataNames ){
		
		if( inFile == null ){
			return( null );
		}
		else if( inFile.exists() == false ){
			return( null );
		}
		if( dataNames == null ){
			return( null );
		}
		
		HashMap<String, ElementData> ret = new HashMap<String, ElementData>();
		
		String s;
		int count = 0;
		BufferedReader in = null;
		try {
			in = new BufferedReader( new FileReader( inFile ) );

			while( ( s = in.readLine() ) != null ) {
				String[] line = s.split( "\t" );
				// The first line is appended to the caller's dataNames, first column included.
				// Each later line becomes an ElementData keyed by column 0, so a repeated probe ID
				// keeps the last row.
				if( count == 0 ){
					for( int i = 0; i < line.length; i++ ){
						dataNames.add( line[i] );
					}
				}
				else{
					ElementData tmp = new ElementData();
					tmp.setId( line[0] );
					ArrayList<Double> values = new ArrayList<Double>();
					for( int i = 1; i < line.length; i++ ){
						// A non-numeric value throws NumberFormatException, which is unchecked and
						// leaves this method.
						values.add( Double.parseDouble( line[i] ) );
					}
					tmp.setValues( values );
					ret.put( line[0], tmp );
				}
				count++;
			}
		}
		catch (IOException e) {
			e.printStackTrace();
			// Read failures return null here, whereas loadIdFile keeps what it had read.
			ret = null;
		}
		finally{
			if( in != null ){
				try { in.close(); } catch (IOException e) { e.printStackTrace(); }
			}
		}
		return( ret );
	}
	
	/**
	 * Load id list file.
	 * 
	 * @param inFile
	 */
	public static ArrayList<String[]> loadIdList( File inFile ){
		
		if( inFile == null ){
			return( null );
		}
		else if( inFile.exists() == false ){
			return( null );
		}
		
		ArrayList<String[]> ret = new ArrayList<String[]>();
		String s;
		BufferedReader in = null;
		try {
			in = new BufferedReader( new FileReader( inFile ) );

			while( ( s = in.readLine() ) != null ) {
				String[] line = s.split( "\t" );
				// Rows are kept as split with no trimming or checks. Because split drops trailing
				// empty strings, "A\t" yields just ["A"].
				ret.add( line );
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		finally{
			if( in != null ){
				try { in.close(); } catch (IOException e) { e.printStackTrace(); }
			}
		}
		return( ret );
	}
}
