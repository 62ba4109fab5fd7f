/*
 * Holds the settings of one batch entry: its number, input data files, configuration directory and
 * configuration files, output directory choices and a ParamMain instance. It also holds string
 * constants for control words, parameter labels and default configuration file names. getCopy
 * builds a new instance field by field, giving it fresh File objects for the non-null paths.
 * getPrintString renders a chosen subset of fields, one line each. All fields are public, so
 * callers fill and read them directly, and no method here checks that any file exists.
 */
package jp.or.telvelio.sakurai.powerget.batch.main.entity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import jp.or.telvelio.sakurai.powerget.batch.main.ParamMain;

public class BatchItem {
	/**
	 * Control words kept as plain lowercase strings; nothing in this class reads them, so matching
	 * input against them happens in the callers.
	 */
	public static final String	CONTROL_WORD_INCLUDE	= "include";
	public static final String	CONTROL_WORD_SKIP		= "skip";
	public static final String	CONTROL_WORD_RESUME		= "resume";
	public static final String	CONTROL_WORD_MODE_SEQ	= "mode_seq";
	public static final String	CONTROL_WORD_MODE_LIST	= "mode_list";
	public static final String	CONTROL_WORD_EXIT		= "exit";

	/**
	 * Parameter label keys. homeDir, confDir, parameter, parameterSub and outDirBase each also
	 * have a shorter alias constant (homed, confd, param, paramSub, outd), while the other labels
	 * have a single spelling.
	 */
	public static final String	PARAM_LABEL_MODE1_HOME_DIR				= "homeDir";
	public static final String	PARAM_LABEL_MODE1_HOME_DIR_SHORT		= "homed";
	public static final String	PARAM_LABEL_MODE1_CONF_DIR				= "confDir";
	public static final String	PARAM_LABEL_MODE1_CONF_DIR_SHORT		= "confd";
	public static final String	PARAM_LABEL_MODE1_ADDUCT_ION			= "adductIon";
	public static final String	PARAM_LABEL_MODE1_IONIZATION_MODE		= "ionizationMode";
	public static final String	PARAM_LABEL_MODE1_MFSEARCHER			= "mfsearcher";
	public static final String	PARAM_LABEL_MODE1_ANNOTATION			= "annotation";
	public static final String	PARAM_LABEL_MODE1_PARAMETER				= "parameter";
	public static final String	PARAM_LABEL_MODE1_PARAMETER_SHORT		= "param";
	public static final String	PARAM_LABEL_MODE1_PARAMETER_SUB			= "parameterSub";
	public static final String	PARAM_LABEL_MODE1_PARAMETER_SUB_SHORT	= "paramSub";
	public static final String	PARAM_LABEL_MODE1_ADDUCT_UNIT			= "adductUnit";
	public static final String	PARAM_LABEL_MODE1_REPEAT_UNIT			= "repeatUnit";
	public static final String	PARAM_LABEL_MODE1_OUT_DIR_BASE			= "outDirBase";
	public static final String	PARAM_LABEL_MODE1_OUT_DIR_BASE_SHORT	= "outd";
	public static final String	PARAM_LABEL_MODE1_COPY_MS_FILES			= "copyMsFiles";
	public static final String	PARAM_LABEL_MODE1_MAKE_ANALYSIS_DIR		= "makeAnalysisDir";
	public static final String	PARAM_LABEL_MODE1_EXTRA_FILE			= "extraFile";


	/**
	 * Default configuration file names; each is the starting value of the matching filename_ field
	 * below.
	 */
	public static final String FILENAME_DEFAULT_ADDUCT_ION			= "adductIon.txt";
	public static final String FILENAME_DEFAULT_IONIZATION_MODE		= "ionizationMode.txt";
	public static final String FILENAME_DEFAULT_MFSEARCHER			= "mfsearcher.txt";
	public static final String FILENAME_DEFAULT_ANNOTATION			= "annotation.txt";
	public static final String FILENAME_DEFAULT_ADDUCT_UNIT			= "adductUnit.txt";
	public static final String FILENAME_DEFAULT_REPEAT_UNIT			= "repeatUnit.txt";
	public static final String FILENAME_DEFAULT_PARAMETER			= "parameter.txt";


	public int			no;
	public File			homeDir;
	public File			mainFile;
	public File			ms2File;
	public File			confDir;
	public File			adductIonFile;
	public File			ionizationModeFile;
	public File			autoMFSearcherFile;
	public File			annotationFile;
	public File			parameterFile;
	public File			adductUnitFile;
	public File			repeatUnitFile;
	public String		defaultIonizationMode;
	public File			outputDir;
	public boolean		copyMsFiles;
	public boolean		makeAnalysisDir;
	public String		analysisDirName;
	public File			extraFile;

	/**
	 * Starts false; getCopy carries it over, but getPrintString leaves it out.
	 */
	public boolean		isMainFileMzXML = false;
	public int			defaultIonizationModeIndex;
	/**
	 * Every BatchItem, including one made by getCopy, starts with its own new ParamMain; getCopy
	 * does not carry over the source's instance.
	 */
	public ParamMain	paramMain = new ParamMain();
	public File			orgMainFile = null;
	public File			outDirBase;

	/**
	 * These start at the FILENAME_DEFAULT_ values and getCopy does not copy them, so a copy holds
	 * these defaults even if the source changed its names.
	 */
	public String									filename_adductIon				= FILENAME_DEFAULT_ADDUCT_ION;
	public String									filename_ionizationMode			= FILENAME_DEFAULT_IONIZATION_MODE;
	public String									filename_mfsearcher				= FILENAME_DEFAULT_MFSEARCHER;
	public String									filename_annotation				= FILENAME_DEFAULT_ANNOTATION;
	public String									filename_adductUnit				= FILENAME_DEFAULT_ADDUCT_UNIT;
	public String									filename_repeatUnit				= FILENAME_DEFAULT_REPEAT_UNIT;
	public String									filename_parameter				= FILENAME_DEFAULT_PARAMETER;
	/**
	 * Starts empty for each instance; getCopy leaves the copy's map empty rather than copying the
	 * source's entries.
	 */
	public HashMap<String, String>					parameterSubLabelToParameterFileName
														= new HashMap<String, String>();

	/**
	 * Returns a new item. The int, boolean and String fields are assigned directly; Strings are
	 * immutable, so sharing them needs no copy. Each non-null File is rebuilt from its path, so
	 * reassigning a field on either object later leaves the other alone. Null File fields stay
	 * null in the copy.
	 */
	public BatchItem getCopy() {
		BatchItem ret = new BatchItem();

		ret.no = this.no;

		if(this.homeDir != null) {
			ret.homeDir = new File(this.homeDir.getPath());
		}
		if(this.mainFile != null) {
			// Unlike the other Files, mainFile is rebuilt from its absolute path. A relative main
			// file such as data/a.txt therefore becomes absolute against the working directory at
			// copy time, while a relative ms2File stays relative.
			ret.mainFile = new File(this.mainFile.getAbsolutePath());
		}
		if(this.ms2File != null) {
			ret.ms2File = new File(this.ms2File.getPath());
		}
		if(this.confDir != null) {
			ret.confDir = new File(this.confDir.getPath());
		}
		if(this.adductIonFile != null) {
			ret.adductIonFile = new File(this.adductIonFile.getPath());
		}
		if(this.ionizationModeFile != null) {
			ret.ionizationModeFile = new File(this.ionizationModeFile.getPath());
		}
		if(this.autoMFSearcherFile != null) {
			ret.autoMFSearcherFile = new File(this.autoMFSearcherFile.getPath());
		}
		if(this.annotationFile != null) {
			ret.annotationFile = new File(this.annotationFile.getPath());
		}
		if(this.parameterFile != null) {
			ret.parameterFile = new File(this.parameterFile.getPath());
		}
		if(this.adductUnitFile != null) {
			ret.adductUnitFile = new File(this.adductUnitFile.getPath());
		}
		if(this.repeatUnitFile != null) {
			ret.repeatUnitFile = new File(this.repeatUnitFile.getPath());
		}
		ret.defaultIonizationMode = this.defaultIonizationMode;
		if(this.outputDir != null) {
			ret.outputDir = new File(this.outputDir.getPath());
		}
		ret.copyMsFiles = this.copyMsFiles;
		ret.makeAnalysisDir = this.makeAnalysisDir;
		ret.analysisDirName = this.analysisDirName;
		if(this.extraFile != null) {
			ret.extraFile = new File(this.extraFile.getPath());
		}


		// These fields are copied, but getPrintString does not show them.
		ret.isMainFileMzXML = this.isMainFileMzXML;
		ret.defaultIonizationModeIndex = this.defaultIonizationModeIndex;
		if(this.orgMainFile != null) {
			ret.orgMainFile = new File(this.orgMainFile.getPath());
		}

		if(this.outDirBase != null) {
			ret.outDirBase = new File(this.outDirBase.getPath());
		}

		return ret;
	}

	/**
	 * Sets extraFile to a fixed path and touches no other field.
	 */
	public void initialize() {
		this.extraFile = new File("C:/dummy/dir/file.txt");
	}

	/**
	 * Lists fields in a fixed order as 'name = value' lines; a null File prints as null, and
	 * booleans print as true or false. defaultIonizationMode, isMainFileMzXML,
	 * defaultIonizationModeIndex, orgMainFile, outDirBase, paramMain and the filename_ fields are
	 * not included.
	 */
	public String getPrintString() {
		ArrayList<String>	r	= new ArrayList<String>();

				 					 r.add("no = " + this.no);
				 					 r.add("homeDir = " + this.homeDir);
				 					 r.add("mainFile = " + this.mainFile);
				 					 r.add("ms2File = " + this.ms2File);
				 					 r.add("confDir = " + this.confDir);
				 					 r.add("adductIonFile = " + this.adductIonFile);
				 					 r.add("ionizationModeFile = " + this.ionizationModeFile);
				 					 r.add("autoMFSearcherFile = " + this.autoMFSearcherFile);
				 					 r.add("annotationFile = " + this.annotationFile);
				 					 r.add("parameterFile = " + this.parameterFile);
				 					 r.add("adductUnitFile = " + this.adductUnitFile);
				 					 r.add("repeatUnitFile = " + this.repeatUnitFile);
				 					 r.add("outputDir = " + this.outputDir);
				 					 r.add("copyMsFiles = " + this.copyMsFiles);
				 					 r.add("makeAnalysisDir = " + this.makeAnalysisDir);
				 					 r.add("analysisDirName = " + this.analysisDirName);
				 					 r.add("extraFile = " + this.extraFile);

		// Puts the platform line separator only between entries. With 'no = 1' and 'homeDir =
		// null' the result is 'no = 1', a separator, then 'homeDir = null', with none at the end.
		// The empty check works because every entry contains ' = ', so ret is empty only before
		// the first one.
		String ret = "";
		for(String s: r) {
			if(ret.equals("")) {
				;
			} else {
				ret += System.getProperty("line.separator");
			}
			ret += s;
		}

		return ret;
	}
}
