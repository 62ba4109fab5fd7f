package jp.or.telvelio.sakurai.tools.masschroviewer.gui.util;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * CSVファイルの読み書きをリストのフォーマットで行うクラス
 *
 */
public class CsvFile {

	/** ヘッダの有無 */
	public static final boolean HEADER_EXISTS = false;

	/** 区切り記号:タブ */
	public static final char DELIMITER_TAB = '\t';

	/** 区切り記号:カンマ */
	public static final char DELIMITER_COMMA = ',';

	/** 区切り記号 */
	private char delimiter;

	/** csvファイルオブジェクト */
	private File csvFile;

	/** ファイル書き込み用 */
	private BufferedWriter bfWriter = null;

	/** ファイル読み込み用 */
	private BufferedReader bfReader = null;


	/**
	 * コンストラクタ
	 */
	public CsvFile(char delimiter){
		this.delimiter = delimiter;
	}


	/**
	 * ファイルを開く
	 * @param path ファイルパス
	 * @throws IOException ファイル書き込みエラー
	 */
	public void openWriteFile(String path) throws IOException{
		csvFile = new File(path);
		// If the file already exists, createNewFile leaves it alone and the FileOutputStream below
		// truncates it, so earlier content is lost.
		csvFile.createNewFile();
		bfWriter = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(csvFile),"UTF-8"));
	}

	/**
	 * 文字列のリストを書き込む
	 * @param data データのリスト
	 * @throws IOException ファイル書き込みエラー
	 */
	public void writeFile(ArrayList<String> data) throws IOException{

		// Fields are joined by the delimiter without quoting, so a field that contains the
		// delimiter or a line break splits when read back. For example, [a, b] with a comma gives
		// "a,b". An empty list still writes an empty line.
		int counter = 0;
		for(String str : data){
			if(counter == 0){
				bfWriter.write(str);
				counter++;
			}else{
				bfWriter.write(delimiter + str);
				counter++;
			}
		}
		bfWriter.newLine();
	}

	/**
	 * ファイルを閉じる
	 * @throws IOException ファイル書き込みエラー
	 */
	public void closeWriteFile() throws IOException{
		bfWriter.close();
	}


	/**
	 * ファイルを読み込む
	 * @param path ファイルパス
	 * @throws IOException ファイル読み込みエラー
	 */
	public void openReadFile(String path) throws IOException{
		csvFile = new File(path);
		bfReader = new BufferedReader(new InputStreamReader(new FileInputStream(csvFile), "UTF-8"));
	}

	/**
	 * 残りの全行を読み込む
	 * @return 読み込んだ行のリスト
	 * @throws IOException ファイル読み込みエラー
	 */
	public ArrayList<String> readFile() throws IOException{
		String str;
		ArrayList<String> data = new ArrayList<String>();

		// Lines are returned with their terminators removed and are not split into fields.
		while((str = bfReader.readLine()) != null){
			data.add(str);
		}

		return data;
	}

	/**
	 * ファイルを閉じる
	 * @throws IOException ファイル読み込みエラー
	 */
	public void closeReadFile() throws IOException{
		bfReader.close();
	}

}
