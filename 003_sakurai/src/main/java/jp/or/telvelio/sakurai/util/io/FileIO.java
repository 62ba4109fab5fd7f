/*
 * Reads and writes one PowerFtData object with Java serialization, either plain, gzip-compressed
 * or inside a single zip entry. Each loader expects exactly what its matching saver writes, so a
 * load and a save must use the same format. Errors are printed, not thrown. A failed load returns
 * a freshly built PowerFtData, and a failed save simply returns.
 */
package jp.or.telvelio.sakurai.util.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import jp.or.telvelio.sakurai.util.powerftloader.entity.PowerFtData;

/**
 * ファイル IO
 * 
 */
public class FileIO {
	
	/**
	 * fileからPowerFtDataObjectをgz型式で読み込み
	 * @param inFile 入力ファイル
	 * @return PowerFtDataオブジェクト
	 */
	public static PowerFtData loadPowerFtDataObjectGZip(File inFile){
		
		ObjectInputStream in = null;
		// This default object is what the caller gets when the file is missing, unreadable or
		// names an unknown class, so failure looks like an empty result.
		PowerFtData ret = new PowerFtData();
		
		try {
			GZIPInputStream zin = new GZIPInputStream(new FileInputStream(inFile));
			in = new ObjectInputStream(new BufferedInputStream(zin));
			ret = (PowerFtData)in.readObject();
		}catch (FileNotFoundException e){
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally{
			try{
				// Closing the outer object stream also closes the gzip and file streams beneath
				// it.
				if(in != null) in.close();
			}catch (IOException e){
				e.printStackTrace();
			}
		}
		
		return ret;
	}
	
	/**
	 * fileからPowerFTDataObjectをzip型式で読み込み
	 */
	public static PowerFtData loadPowerFtDataObjectZip(File inFile){
		
		ObjectInputStream in = null;
		PowerFtData ret = new PowerFtData();
		
		try {
			ZipInputStream zin = new ZipInputStream(new FileInputStream(inFile));
			// Only the first entry is read and any later entries are ignored; an archive with no
			// entry makes the stream setup fail, and the default object is returned.
			zin.getNextEntry();
			in = new ObjectInputStream(new BufferedInputStream(zin));
			ret = (PowerFtData)in.readObject();
		}catch (FileNotFoundException e){
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally{
			try{
				if(in != null) in.close();
			}catch (IOException e){
				e.printStackTrace();
			}
		}
		
		return ret;
	}
	
	/**
	 * fileからPowerFTDataObjectを非圧縮型式で読み込み
	 */
	public static PowerFtData loadPowerFtDataObject(File inFile){
		
		ObjectInputStream in = null;
		PowerFtData ret = new PowerFtData();
		
		try {
			in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(inFile)));
			ret = (PowerFtData)in.readObject();
		}catch (FileNotFoundException e){
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally{
			try{
				if(in != null) in.close();
			}catch (IOException e){
				e.printStackTrace();
			}
		}
		
		return ret;

	}
	
	/**
	 * PowerFTDataObjectをgzip圧縮してobjectとして保存
	 * @param outFile 保存先ファイル
	 * @param powerFtData 保存対象のPowerFTDataオブジェクト
	 */
	public static void savePowerFtDataObjectGZip(File outFile, PowerFtData powerFtData){
		
		ObjectOutputStream out = null;
		GZIPOutputStream gout = null;
		
		try{
			
			gout = new GZIPOutputStream(new BufferedOutputStream(new FileOutputStream(outFile)));
			out = new ObjectOutputStream(new BufferedOutputStream(gout));
			out.writeObject(powerFtData);
			// The flush pushes buffered object bytes into the gzip stream, and finish then writes
			// the gzip trailer; without both, the file could lack data or end mid-stream.
			out.flush();
			gout.finish();
			
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			try{
				if(out != null) out.close();
				// Closing the object stream already closes the gzip stream under it, so this
				// second close does nothing further.
				if(gout != null) gout.close();
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * PowerFTDataObjectをzip圧縮してobjectとして保存
	 * @param outFile 保存先ファイル
	 * @param powerFtData 保存対象のPowerFTDataオブジェクト
	 */
	public static void savePowerFtDataObjectZip(File outFile, PowerFtData powerFtData){
		
		ObjectOutputStream out = null;
		ZipOutputStream zip = null;
		
		try{
			zip = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(outFile)));
			// The single entry is named after the output file itself, e.g. data.zip holds an entry
			// called data.zip.
			zip.putNextEntry(new ZipEntry(outFile.getName()));
			out = new ObjectOutputStream(new BufferedOutputStream(zip));
			out.writeObject(powerFtData);
			// Flushing before closeEntry puts all buffered object bytes inside the entry.
			out.flush();
			zip.closeEntry();
			
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			try{
				if(out != null) out.close();
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * PowerFTDataObjectを圧縮無しでobjectとして保存
	 * @param outFile 保存先ファイル
	 * @param powerFtData 保存対象のPowerFTDataオブジェクト
	 */
	public static void savePowerFtDataObject(File outFile, PowerFtData powerFtData){
		
		ObjectOutputStream out = null;
		
		try{
			// The close in the finally block flushes the buffer, so no explicit flush is needed
			// here.
			out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(outFile)));
			out.writeObject(powerFtData);
			
		}catch(IOException e){
			e.printStackTrace();
		}finally{
			try{
				if(out != null) out.close();
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		
	}
	
}
