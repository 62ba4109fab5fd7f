/*
 * Checks the three input file layouts and returns either success or a message naming the error
 * kind, the file and the 1-based row. Each check stops at the first bad row. Exceptions are
 * printed and converted to messages rather than rethrown, so callers compare the result against
 * success.
 */
package jp.or.telvelio.sakurai.util.kappatool.average.logic;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * A class for validation.
 * 
 */
public class Validation {
	public static String success = "success";
	public static String Error_IOException = "File I/O Error";
	public static String Error_Exception = "Error";
	public static String Error_NullString = "Invalid String";
	public static String Error_InvalidColumnNumber = "Invalid Column Number";
	public static String Error_FileNotFound = "File Not Found";
	public static String Error_FileNotDefined = "File Not Defined";
	public static String Error_NumberFormatException = "Invalid Data";

	/**
	 * Validation for the formatted ID file.
	 * 0: Probe ID
	 * 1: Gene ID
	 * 
	 */
	public static String isOkFile_IdFormatFile( File inFile, String separator ){

		String ret = success;
		
		if( inFile == null ){
			return( Error_FileNotDefined );
		}
		else if( inFile.exists() == false ){
			return( Error_FileNotFound );
		}
		
		String s;
		BufferedReader in = null;
		int count = 0;
		try {
			in = new BufferedReader( new FileReader( inFile ) );

			while( ( s = in.readLine() ) != null ) {
				count++;
				String[] line = s.split( "\t" );
				// An empty line splits to [""] and fails here. A line without a tab has no
				// line[1], and the resulting ArrayIndexOutOfBoundsException reaches the generic
				// catch as Error_Exception for that row.
				if( line[0].trim().equals("") == true ){
					ret = Error_NullString + ". (ID File: row " + count + ")";
					break;
				}
				if( line[1].trim().equals("") == true ){
					ret = Error_NullString + ". (ID File: row " + count + ")";
					break;
				}
				// throws if the separator is not a valid pattern
				line[1].split( separator );
			}
		}
		catch( IOException e ){
			e.printStackTrace();
			ret = Error_IOException;
		}
		catch( Exception e ){
			e.printStackTrace();
			ret = Error_Exception + ". (ID File: row " + count + ")";
		}
		finally{
			try { if( in != null ) in.close(); } catch (IOException e) { e.printStackTrace(); }
		}
		
		return( ret );
	}
	
	/**
	 * Validation for the probe data file.
	 * 0: Probe ID
	 * 1～: data
	 * 
	 */
	public static String isOkFile_DataFile( File inFile ){

		String ret = success;
		
		if( inFile == null ){
			return( Error_FileNotDefined );
		}
		else if( inFile.exists() == false ){
			return( Error_FileNotFound );
		}
		
		String s;
		int count = 0;
		int colNum = 0;
		BufferedReader in = null;
		try {
			in = new BufferedReader( new FileReader( inFile ) );

			LOOP1:
			while( ( s = in.readLine() ) != null ){
				count++;
				String[] line = s.split( "\t" );
				if( count == 1 ){
					// The header fixes the column count, and every header column after the first
					// must be non-blank. The first column's heading may be empty.
					colNum = line.length;
					LOOP2:
					for( int i = 1; i < line.length; i++ ){
						if( line[i].trim().equals("") == false ){
							continue LOOP2;
						}
						ret = Error_NullString + ". (Data File: Exp. name in col. " + i + ")";
						break LOOP2;
					}
					if( ret.equals( success ) == false ){
						break LOOP1;
					}
				}
				else{
					// Each data row must match the header's column count. Since split drops
					// trailing empty fields, a row ending in an empty value counts as fewer
					// columns.
					if( line.length != colNum ){
						ret = Error_InvalidColumnNumber + ". (Data File: row " + count + ")";
						break LOOP1;
					}
					for( int i = 1; i < line.length; i++ ){
						// The parsed value is discarded; only whether parsing throws matters.
						double check = Double.parseDouble( line[i] );
					}
				}
			}
		}
		catch( IOException e ){
			e.printStackTrace();
			ret = Error_IOException;
		}
		catch( NumberFormatException e ){
			e.printStackTrace();
			ret = Error_NumberFormatException + ". (Data File: row " + count + ")";
		}
		catch( Exception e ){
			e.printStackTrace();
			ret = Error_Exception + ". (Data File: row " + count + ")";
		}
		finally{
			try { if( in != null ) in.close(); } catch (IOException e) { e.printStackTrace(); }
		}
		
		return( ret );
	}
	
	/**
	 * Validation for the probe ID to gene ID file.
	 * 0: Probe ID
	 * 1: Gene ID
	 * 
	 */
	public static String isOkFile_probeIdToGeneId( File inFile ){

		String ret = success;
		
		if( inFile == null ){
			return( Error_FileNotDefined );
		}
		else if( inFile.exists() == false ){
			return( Error_FileNotFound );
		}
		
		String s;
		int count = 0;
		BufferedReader in = null;
		try {
			in = new BufferedReader( new FileReader( inFile ) );

			LOOP1:
			while( ( s = in.readLine() ) != null ) {
				count++;
				String[] line = s.split( "\t" );
				// Exactly two columns are required, so "P1\tG1\tG2" fails, while "P1\tG1\t" passes
				// because the trailing empty field is dropped.
				if( line.length != 2 ){
					ret = Error_InvalidColumnNumber + ". (Probe to Gene File: row " + count + ")";
					break LOOP1;
				}
				if( line[0].trim().equals("") == true ){
					ret = Error_NullString + ". (Probe to Gene File: row " + count + ")";
					break LOOP1;
				}
				if( line[1].trim().equals("") == true ){
					ret = Error_NullString + ". (Probe to Gene File: row " + count + ")";
					break LOOP1;
				}
			}
		}
		catch( IOException e ){
			e.printStackTrace();
			ret = Error_IOException;
		}
		catch( Exception e ){
			e.printStackTrace();
			ret = Error_Exception + ". (Probe to Gene File: row " + count + ")";
		}
		finally{
			try { if( in != null ) in.close(); } catch (IOException e) { e.printStackTrace(); }
		}
		
		return( ret );
	}
}
