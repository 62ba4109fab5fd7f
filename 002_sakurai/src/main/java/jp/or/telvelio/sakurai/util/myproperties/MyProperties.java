/*
 * A Properties table that remembers the file it was loaded from. It can rewrite that file in
 * place, keeping comments and line order while writing in the values now held in memory. It also
 * reads keys as typed values and fills in keys missing from the defaults bundled on the classpath.
 * loadOnce must run before overwrite() or updatePropertyFile, since both write to the remembered
 * file.
 */
package jp.or.telvelio.sakurai.util.myproperties;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Properties;

public class MyProperties extends Properties {
	/**
	 * Set by loadOnce; overwrite() and updatePropertyFile write to this file.
	 */
	private File propertiesFile = null;
	public MyProperties() {}
	public MyProperties(Properties defaults) { super(defaults); }
	
	public void loadOnce(File propertiesFile) throws IOException {
		FileInputStream fis = new FileInputStream(propertiesFile);
		super.load(fis);
		fis.close();
		this.propertiesFile = propertiesFile;
	}
	
	public void overwrite() {
		try { overwrite(propertiesFile); }
		catch (IOException e) { throw new RuntimeException(e); }
		catch (InterruptedException e) { e.printStackTrace(); }
	}
	
	public void overwrite(File propertiesFile) throws IOException, InterruptedException {
		int count = 0;
		File tmpFile = null;
		for (;;) {
			// Appends .tmp0, .tmp1 and so on until a name that does not exist is found, so no
			// existing file is used as the temporary.
			tmpFile = new File(propertiesFile.getAbsoluteFile() + ".tmp" + count);
			if (!tmpFile.exists()) break;
			else count ++;
		}
		
		BufferedReader in = new BufferedReader(new FileReader(propertiesFile));
		PrintWriter out = null;
		try {
		out = new PrintWriter(new FileWriter(tmpFile));
		String s;
		// Copies the file line by line, keeping comments and blank lines in place and replacing
		// only the value part of each entry with the value held in memory.
		while ((s = in.readLine()) != null) {
			if (s.startsWith("#")) {
				out.println(s);
			} else if (s.trim().equals("")) {
				out.println();
			} else {
				// The text before the first '=' is taken as the key; a key not held in memory is
				// written as "key=null".
				s = s.substring(0, s.indexOf("="));
				s = s.trim();
				out.println(s + "=" + get(s));
			}
		}
		} finally {
			in.close();
			if (out != null) out.close();
		}
		// The original is deleted first so the temporary file can take its name.
		propertiesFile.delete();
		tmpFile.renameTo(propertiesFile);
	}
	
	public double getPropertyAsDouble(String key) {
		return Double.parseDouble(get(key).toString());
	}

	public int getPropertyAsInteger(String key) {
		return Integer.parseInt(get(key).toString());
	}
	
	public boolean getPropertyAsBoolean(String key) {
		// The Boolean(String) constructor gives true only for "true", ignoring case; any other
		// text gives false.
		return new Boolean(get(key).toString());
	}

	public void putPropertyAsFile(String key, File file) {
		String value = "";
		if (file == null) {
			value = "null";
		} else {
			String s = file.getAbsolutePath();
			// Backslashes become forward slashes, so C:\a\b is stored as C:/a/b.
			value = s.replaceAll("\\\\", "/");
		}
		put(key, value);
	}

	public File getPropertyAsFile(String key) {
		String s = get(key).toString();
		// "null" is the marker that putPropertyAsFile stores for a null file.
		if (s.equals("null") || s.equals("")) return null;		// 設定してない
		File ret = null;
		try { ret = new File(s); }
		catch (Exception e) { return null; }	// 設定を無視する
		// A path that no longer exists on disk also yields null.
		if (!ret.exists()) return null;			// 存在しない
		return ret;
	}
	
	public String printProperties() {
		// keySet lists only this table's own entries, not those in the defaults, although
		// getProperty would fall back to them.
		String[] keys = keySet().toArray(new String[0]);
		String ret = "";
		for (String key : keys) {
			ret += key + "=" + getProperty(key) + System.getProperty("line.separator");
		}
		return ret;
	}

	public void updatePropertyFile(String resourcePath) {
		MyProperties tmpProperties = new MyProperties();
		InputStream in = null;
		try { in = getClass().getResourceAsStream(resourcePath); tmpProperties.load(in); }
		catch (IOException e) { e.printStackTrace(); }
		finally {
			try { in.close(); }
			catch (IOException e) { e.printStackTrace(); }
		}
		
		// Only keys absent from this table trigger an update.
		String[] keys = tmpProperties.keySet().toArray(new String[0]);
		boolean lacked = false;
		for (String key : keys) {
			if (!containsKey(key)) lacked = true;
		}
		
		if (lacked) {
			System.out.println("Updating system property.");
			for (String key : keys) {
				// Missing keys take their bundled values, while existing keys keep theirs.
				if (!containsKey(key)) put(key, tmpProperties.get(key));
			}
			PrintWriter out = null;
			BufferedReader bin = null;
			try {
				// The file is replaced by a verbatim copy of the resource so it gains the new
				// entries and layout; overwrite() then writes every in-memory value back into that
				// layout, restoring the user's settings.
				out = new PrintWriter(new FileWriter(propertiesFile));
				in = getClass().getResourceAsStream(resourcePath);
				bin = new BufferedReader(new InputStreamReader(in));
				String s;
				while ((s = bin.readLine()) != null) {
					out.println(s);
				}
				if (out.checkError()) throw new IOException("Write failed: " + propertiesFile);
			} catch (IOException e) {
				throw new RuntimeException(e);
			} finally {
				if (out != null) out.close();
				try { if (bin != null) bin.close(); in.close(); }
				catch (IOException e) { e.printStackTrace(); }
			}
			overwrite();
		}
	}
	
	public void createPropertyFile(File outFile, String resourcePath) {
		InputStream in = null;
		PrintWriter out = null;
		BufferedReader bin = null;
		try {
			// Copies the classpath resource line by line into outFile without parsing it.
			out = new PrintWriter(new FileWriter(outFile));
			in = getClass().getResourceAsStream(resourcePath);
			bin = new BufferedReader(new InputStreamReader(in));
			String s;
			while ((s = bin.readLine()) != null) {
				out.println(s);
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		} finally {
			if (out != null) out.close();
			try { if (bin != null) bin.close(); if (in != null) in.close(); }
			catch (IOException e) { e.printStackTrace(); }
		}
		
	}

}
