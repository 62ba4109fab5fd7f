/*
 * Holds the fixed strings needed to read or write the spectrum part of an mzML document: XML
 * element names, attribute names, and controlled-vocabulary terms. Each vocabulary term comes as
 * an _AC accession and a _NAME label, and the two are meant to be written together in one cvParam
 * element. The class has only constants, so it keeps no state and needs no call order.
 */
package jp.or.telvelio.sakurai.util.mzmltool.entity;

public class Def {
	/**
	 * These six are the attributes of an mzML cvParam element; the three unit attributes appear
	 * only when the value carries a unit, e.g. a scan start time with unitAccession UO:0000031 and
	 * unitName minute.
	 */
	public static final String Attr_CV_PARAM_ACCESSION = "accession";
	public static final String Attr_CV_PARAM_NAME = "name";
	public static final String Attr_CV_PARAM_VALUE = "value";
	public static final String Attr_CV_PARAM_UNIT_CV_REF = "unitCvRef";
	public static final String Attr_CV_PARAM_UNIT_ACCESSION = "unitAccession";
	public static final String Attr_CV_PARAM_UNIT_NAME = "unitName";

	/**
	 * The m/z and detector-count units are PSI-MS terms (MS: prefix), while minute, millisecond
	 * and second come from the Unit Ontology (UO: prefix), so the unit's vocabulary differs from
	 * pair to pair.
	 */
	public static final String Cv_PARAM_MZ_UNIT_AC = "MS:1000040";
	public static final String Cv_PARAM_MZ_UNIT_NAME = "m/z";
	public static final String Cv_PARAM_MINUTE_UNIT_AC = "UO:0000031";
	public static final String Cv_PARAM_MINUTE_UNIT_NAME = "minute";
	public static final String Cv_PARAM_MILLI_SECOND_UNIT_AC = "UO:0000028";
	public static final String Cv_PARAM_MILLI_SECOND_UNIT_NAME = "millisecond";
	public static final String Cv_PARAM_SECOND_UNIT_AC = "UO:0000010";
	public static final String Cv_PARAM_SECOND_UNIT_NAME = "second";
	public static final String Cv_PARAM_NUMBER_OF_DETECTOR_COUNTS_UNIT_AC = "MS:1000131";
	public static final String Cv_PARAM_NUMBER_OF_DETECTOR_COUNTS_UNIT_NAME = "number of detector counts";

	/**
	 * Element names follow mzML nesting: scanList holds scan, which holds scanWindowList and
	 * scanWindow; precursorList holds precursor with isolationWindow, selectedIonList, selectedIon
	 * and activation; binaryDataArrayList holds binaryDataArray, whose binary child carries the
	 * base64 text.
	 */
	public static final String NODE_CV_PARAM = "cvParam";
	public static final String NODE_SCAN_LIST= "scanList";
	public static final String NODE_SCAN = "scan";
	public static final String NODE_USER_PARAM = "userParam";
	public static final String NODE_SCAN_WINDOW_LIST= "scanWindowList";
	public static final String NODE_SCAN_WINDOW = "scanWindow";
	public static final String NODE_PRECURSOR_LIST= "precursorList";
	public static final String NODE_PRECURSOR = "precursor";
	public static final String NODE_ISOLATION_WINDOW = "isolationWindow";
	public static final String NODE_SELECTED_ION_LIST = "selectedIonList";
	public static final String NODE_SELECTED_ION = "selectedIon";
	public static final String NODE_ACTIVATION = "activation";
	public static final String NODE_BINARY_DATA_ARRAY_LIST = "binaryDataArrayList";
	public static final String NODE_BINARY_DATA_ARRAY = "binaryDataArray";
	public static final String NODE_BINARY = "binary";

	/**
	 * Attributes of the spectrum element itself; defaultArrayLength is the point count shared by
	 * the spectrum's m/z and intensity arrays.
	 */
	public static final String Attr_SPECTRUM_INDEX = "index";
	public static final String Attr_SPECTRUM_ID = "id";
	public static final String Attr_SPECTRUM_DEFAULT_ARRAY_LENGTH = "defaultArrayLength";
	/**
	 * Positive and negative scan are alternatives, as are centroid and profile spectrum, so a
	 * spectrum carries one term from each pair; ms level keeps its number in the value attribute.
	 */
	public static final String Cv_SPECTRUM_MS1_SPECTRUM_AC = "MS:1000579";
	public static final String Cv_SPECTRUM_MS1_SPECTRUM_NAME = "MS1 spectrum";
	public static final String Cv_SPECTRUM_MS_LEVEL_AC = "MS:1000511";
	public static final String Cv_SPECTRUM_MS_LEVEL_NAME = "ms level";
	public static final String Cv_SPECTRUM_POSITIVE_SCAN_AC = "MS:1000130";
	public static final String Cv_SPECTRUM_POSITIVE_SCAN_NAME = "positive scan";
	public static final String Cv_SPECTRUM_NEGATIVE_SCAN_AC = "MS:1000129";
	public static final String Cv_SPECTRUM_NEGATIVE_SCAN_NAME = "negative scan";
	public static final String Cv_SPECTRUM_CENTROID_SPECTRUM_AC = "MS:1000127";
	public static final String Cv_SPECTRUM_CENTROID_SPECTRUM_NAME = "centroid spectrum";
	public static final String Cv_SPECTRUM_PROFILE_SPECTRUM_AC = "MS:1000128";
	public static final String Cv_SPECTRUM_PROFILE_SPECTRUM_NAME = "profile spectrum";
	/**
	 * These summary terms carry their number in the value attribute; the m/z ones pair with the
	 * m/z unit above and the intensity ones with the detector-count unit.
	 */
	public static final String Cv_SPECTRUM_BASE_PEAK_MZ_AC = "MS:1000504";
	public static final String Cv_SPECTRUM_BASE_PEAK_MZ_NAME = "base peak m/z";
	public static final String Cv_SPECTRUM_BASE_PEAK_INTENSITY_AC = "MS:1000505";
	public static final String Cv_SPECTRUM_BASE_PEAK_INTENSITY_NAME = "base peak intensity";
	public static final String Cv_SPECTRUM_TOTAL_ION_CURRENT_AC = "MS:1000285";
	public static final String Cv_SPECTRUM_TOTAL_ION_CURRENT_NAME = "total ion current";
	public static final String Cv_SPECTRUM_LOWEST_OBSERVED_MZ_AC = "MS:1000528";
	public static final String Cv_SPECTRUM_LOWEST_OBSERVED_MZ_NAME = "lowest observed m/z";
	public static final String Cv_SPECTRUM_HIGHEST_OBSERVED_MZ_AC = "MS:1000527";
	public static final String Cv_SPECTRUM_HIGHEST_OBSERVED_MZ_NAME = "highest observed m/z";
	
	/**
	 * Scan start time and ion injection time carry a value plus one of the time units above, so
	 * the unit must be checked before times are compared, e.g. 1.5 minute equals 90 second.
	 */
	public static final String Cv_SCAN_SCAN_START_TIME_AC = "MS:1000016";
	public static final String Cv_SCAN_SCAN_START_TIME_NAME = "scan start time";
	public static final String Cv_SCAN_FILTER_STRING_AC = "MS:1000512";
	public static final String Cv_SCAN_FILTER_STRING_NAME = "filter string";
	public static final String Cv_SCAN_PRESET_SCAN_CONFIGURATION_AC = "MS:1000616";
	public static final String Cv_SCAN_PRESET_SCAN_CONFIGURATION_NAME = "preset scan configuration";
	public static final String Cv_SCAN_ION_INJECTION_TIME_AC = "MS:1000927";
	public static final String Cv_SCAN_ION_INJECTION_TIME_NAME = "ion injection time";
	
	/**
	 * The two limits bound the m/z range a scan window covers, each given as a value with the m/z
	 * unit.
	 */
	public static final String Cv_SCAN_WINDOW_LOWER_LIMIT_AC = "MS:1000501";
	public static final String Cv_SCAN_WINDOW_LOWER_LIMIT_NAME = "scan window lower limit";
	public static final String Cv_SCAN_WINDOW_UPPER_LIMIT_AC = "MS:1000500";
	public static final String Cv_SCAN_WINDOW_UPPER_LIMIT_NAME = "scan window upper limit";
	
	/**
	 * spectrumRef on a precursor holds the id of the spectrum the precursor was taken from,
	 * matching that spectrum's id attribute.
	 */
	public static final String Attr_PRECURSOR_SPECTRUM_REF = "spectrumRef";
	
	/**
	 * The isolated range runs from target minus lower offset to target plus upper offset, e.g.
	 * target 500.0 with offsets 1.0 and 1.0 spans 499.0 to 501.0.
	 */
	public static final String Cv_ISOLATION_WINDOW_TARGET_MZ_AC = "MS:1000827";
	public static final String Cv_ISOLATION_WINDOW_TARGET_MZ_NAME = "isolation window target m/z";
	public static final String Cv_ISOLATION_WINDOW_LOWER_OFFSET_AC = "MS:1000828";
	public static final String Cv_ISOLATION_WINDOW_LOWER_OFFSET_NAME = "isolation window lower offset";
	public static final String Cv_ISOLATION_WINDOW_UPPER_OFFSET_AC = "MS:1000829";
	public static final String Cv_ISOLATION_WINDOW_UPPER_OFFSET_NAME = "isolation window upper offset";
	
	public static final String Cv_SELECTED_ION_MZ_AC = "MS:1000744";
	public static final String Cv_SELECTED_ION_MZ_NAME = "selected ion m/z";
	public static final String Cv_SELECTED_ION_PEAK_INTENSITY_AC = "MS:1000042";
	public static final String Cv_SELECTED_ION_PEAK_INTENSITY_NAME = "peak intensity";
	
	/**
	 * The dissociation term names the activation method and has no value, while collision energy
	 * carries its number in the value attribute.
	 */
	public static final String Cv_ACTIVATION_COLLISION_INDUCED_DISSOCIATION_AC = "MS:1000133";
	public static final String Cv_ACTIVATION_COLLISION_INDUCED_DISSOCIATION_NAME = "collision-induced dissociation";
	public static final String Cv_ACTIVATION_COLLISION_ENERGY_AC = "MS:1000045";
	public static final String Cv_ACTIVATION_COLLISION_ENERGY_NAME = "collision energy";
	
	/**
	 * encodedLength gives the length of the base64 text; a binaryDataArray carries one of the four
	 * number types, at 4 bytes per value for 32-bit and 8 for 64-bit, so 100 points decode from
	 * 400 or 800 bytes.
	 */
	public static final String Attr_BINARY_DATA_ARRAY_ENCODED_LENGTH = "encodedLength";
	public static final String Cv_BINARY_DATA_ARRAY_32BIT_FLOAT_AC = "MS:1000521";
	public static final String Cv_BINARY_DATA_ARRAY_32BIT_FLOAT_NAME = "32-bit float";
	public static final String Cv_BINARY_DATA_ARRAY_64BIT_FLOAT_AC = "MS:1000523";
	public static final String Cv_BINARY_DATA_ARRAY_64BIT_FLOAT_NAME = "64-bit float";
	public static final String Cv_BINARY_DATA_ARRAY_32BIT_INTEGER_AC = "MS:1000519";
	public static final String Cv_BINARY_DATA_ARRAY_32BIT_INTEGER_NAME = "32-bit integer";
	public static final String Cv_BINARY_DATA_ARRAY_64BIT_INTEGER_AC = "MS:1000522";
	public static final String Cv_BINARY_DATA_ARRAY_64BIT_INTEGER_NAME = "64-bit integer";
	
	/**
	 * With zlib compression the bytes must be inflated after base64 decoding and before numbers
	 * are read; with no compression they are read directly.
	 */
	public static final String Cv_BINARY_DATA_ARRAY_ZLIB_COMPRESSION_AC = "MS:1000574";
	public static final String Cv_BINARY_DATA_ARRAY_ZLIB_COMPRESSION_NAME = "zlib compression";
	public static final String Cv_BINARY_DATA_ARRAY_NO_COMPRESSION_AC = "MS:1000576";
	public static final String Cv_BINARY_DATA_ARRAY_NO_COMPRESSION_NAME = "no compression";
	
	/**
	 * These terms tell whether a binaryDataArray holds m/z values or intensities, since both use
	 * the same element.
	 */
	public static final String Cv_BINARY_DATA_ARRAY_MZ_ARRAY_AC = "MS:1000514";
	public static final String Cv_BINARY_DATA_ARRAY_MZ_ARRAY_NAME = "m/z array";
	public static final String Cv_BINARY_DATA_ARRAY_INTENSITY_ARRAY_AC = "MS:1000515";
	public static final String Cv_BINARY_DATA_ARRAY_INTENSITY_ARRAY_NAME = "intensity array";
	
	public static final String Cv_BINARY_DATA_ARRAY_NULL_TERMINATED_ASCII_STRING_AC = "MS:1001479";
	public static final String Cv_BINARY_DATA_ARRAY_NULL_TERMINATED_ASCII_STRING_NAME = "null-terminated ASCII string";
	
	public static final String Cv_000_00000_AC = "MS:000";
	public static final String Cv_000_00000_NAME = "000";
	public static final String Cv_000_00000_UNIT_AC = "MS:000";
	public static final String Cv_000_00000_UNIT_NAME = "000";
}
