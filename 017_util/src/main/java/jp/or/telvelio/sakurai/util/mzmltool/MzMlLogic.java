/*
 * Reads an mzML file into a DOM tree and turns each spectrum element into a Scan carrying a
 * ScanFilter, a list of Ion peaks and, for fragment spectra, Collision entries.
 * getAllScansFromMzMl drives the work: it walks each spectrum's child elements in document order
 * and hands every cvParam to the setParams helper for its element, which copies
 * controlled-vocabulary values into the Scan, ScanFilter, Collision or BinaryData. Each binary
 * array goes through setBinaryData, then decompress, then extractData to become doubles, and
 * getIonData pairs the m/z and intensity arrays into ions, applying the optional cutoffs. All
 * state is held in locals and the entity objects, so the class keeps no state between calls.
 */
package jp.or.telvelio.sakurai.util.mzmltool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.zip.Inflater;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import jp.or.telvelio.sakurai.util.mzmltool.entity.BinaryData;
import jp.or.telvelio.sakurai.util.mzmltool.entity.Spectrum;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Collision;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Ion;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.Scan;
import jp.or.telvelio.sakurai.util.mzxmltool.entity.ScanFilter;

import org.systemsbiology.jrap.stax.Base64;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class MzMlLogic {

	/**
	 * Copies a NodeList into an ArrayList so callers can use for-each; every child node is kept,
	 * including text and whitespace nodes, which is why callers always test node names before use.
	 */
	private static ArrayList<Node> getNodes(NodeList list) {
		ArrayList<Node> ret = new ArrayList<Node>();
		for(int i=0; i<list.getLength(); i++) {
			Node node = list.item(i);
			ret.add(node);
		}
		return ret;
	}
	
	/**
	 * Returns null when the attribute is absent; any exception, such as the one raised when a
	 * non-element node has no attribute map, is printed and also turns into null.
	 */
	private static String getAttributeValue(Node node, String name) {
		try {
			String ret = null;
			if(node.getAttributes().getNamedItem(name)==null) return null;
			ret = node.getAttributes().getNamedItem(name).getNodeValue();
			return ret;
		} catch(Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
	/**
	 * Matches the element name exactly and case-sensitively.
	 */
	private static boolean isCvParamNode(Node node) {		
		if(node.getNodeName().equals("cvParam")) {
			return true;
		}
		return false;
	}
	
	private static boolean isNode(Node node, String name) {		
		if(node.getNodeName().equals(name)){
			return true;
		}
		return false;
	}

	/**
	 * Only the msLevel accession reads the value; polarity and record mode are set from the
	 * accession alone, so a later matching cvParam overwrites an earlier one.
	 */
	private static void setParamsSpectrum(Node node, Scan sc) {
		
		String accession = getAttributeValue(node, "accession");
		String value = getAttributeValue(node, "value");
		if(accession.equals("MS:1000511")) {
			sc.filter.msLevel = Integer.parseInt(value);
		}
		if(accession.equals("MS:1000130")) {
			sc.filter.polarity = "+";
		}
		if(accession.equals("MS:1000129")) {
			sc.filter.polarity = "-";
		}
		if(accession.equals("MS:1000127")) {
			sc.filter.massRecordMode = "c";
		}
		if(accession.equals("MS:1000128")) {
			sc.filter.massRecordMode = "p";
		}
		return;
	}

	/**
	 * Reads both attributes directly, so each cvParam inside a scan element must carry accession
	 * and value.
	 */
	private static void setParamsScan(Node node, Scan sc) {
		String accession = node.getAttributes().getNamedItem("accession").getNodeValue();
		String value = node.getAttributes().getNamedItem("value").getNodeValue();
		
		if(accession.equals("MS:1000016")) {
			double rt = Double.parseDouble(value);
			
			//if no unit accession, it may be minute
			String unitAccession = getAttributeValue(node, "unitAccession"); 
			// The stored time is in minutes: a value of 90 with UO:0000010 becomes 1.5, and 90000
			// with UO:0000028 also becomes 1.5; unknown units keep the raw value.
			if(unitAccession == null || unitAccession.equals("UO:0000031")) {
				//minute
			} else if(unitAccession.equals("UO:0000010")) {
				//second
				rt = rt/60d;
			} else if(unitAccession.equals("UO:0000028")) {
				//millisecond
				rt = rt/(1000d*60d);
			}
			sc.rt = rt;
			sc.rt_org = rt;
		}
		// The label uses the rt held when this cvParam is reached, so it only shows the converted
		// time if the time cvParam comes first; for example scanNo 5, rt 1.5 and value abc give ":
		// 5\t1.5\tabc".
		if(accession.equals("MS:1000512")) {
			sc.label = ": "+sc.scanNo+"\t"+sc.rt+"\t"+value;
			sc.filter.orgString = value;
		}
	}

	/**
	 * The value is parsed as a double; a malformed value throws a runtime exception that
	 * getAllScansFromMzMl does not catch.
	 */
	private static void setParamsSelectedIon(Node node, Scan sc) {
		String accession = getAttributeValue(node, "accession");
		String value = getAttributeValue(node, "value");
		if(accession.equals("MS:1000744")) {
			sc.filter.precursorMass = toD(value);
		}
		return;
	}

	/**
	 * Only the energy accession changes the collision; the CID accession and all others leave it
	 * untouched.
	 */
	private static void setParamsActivation(Node node, Scan sc, Collision col) {
		String accession = getAttributeValue(node, "accession");
		String value = getAttributeValue(node, "value");
		if(accession.equals("MS:1000133")) {
			//CID ... no need to set
		} else if(accession.equals("MS:1000045")) {
			col.energy = toD(value);
		}
		return;
	}
	
	/**
	 * bitType encodes width and kind as extractData reads them: 1 is a 4-byte float, 3 a 4-byte
	 * int, 2 an 8-byte double, 4 an 8-byte long. sc.precision is shared by all arrays of the scan,
	 * so the last array parsed decides it. dataType 11 and 12 decide which slot of the Spectrum
	 * receives the array.
	 */
	private static void setParamsBinaryDataArray(Node node, Scan sc, BinaryData bd) {
		String accession = getAttributeValue(node, "accession");
		if(accession.equals("MS:1000521")) {
			bd.bitType = 1;
			sc.precision = 32;
		}
		if(accession.equals("MS:1000519")) {
			bd.bitType = 3;
			sc.precision = 32;
		}
		if(accession.equals("MS:1000523")) {
			bd.bitType = 2;
			sc.precision = 64;
		}
		if(accession.equals("MS:1000522")) {
			bd.bitType = 4;
			sc.precision = 64;
		}
		if(accession.equals("MS:1000574")) {
			bd.isCompressed = true;
		}
		if(accession.equals("MS:1000576")) {
			bd.isCompressed = false;
		}
		if(accession.equals("MS:1000514")) {
			bd.dataType = 11; //Mz
		}
		if(accession.equals("MS:1000515")) {
			bd.dataType = 12; // intensity
		}
	}
	
	public static ArrayList<Scan> parseMzMlTest(File inFile) {
		ArrayList<Scan> ret = new ArrayList<Scan>();
		try {
		      DocumentBuilderFactory    dbFactory = DocumentBuilderFactory.newInstance();
		      // no external entities or DTDs
		      dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		      dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		      dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		      DocumentBuilder           dBuilder  = dbFactory.newDocumentBuilder();
		      System.out.println("here1");
		      Document                  document  = dBuilder.parse(inFile);
		      System.out.println("here2");
		      // Get the XPath object.
		      XPath xpath = XPathFactory.newInstance().newXPath();
		      System.out.println("here3");
		      
		      // Matches spectrum elements at any depth, unlike the fixed run/spectrumList path
		      // used by getAllScansFromMzMl.
		      String ex_scan = "//spectrum";
		    	NodeList spectraTmp      = (NodeList)xpath.evaluate(
	    		    	ex_scan, document, XPathConstants.NODESET);
		    	
		    	System.out.println(spectraTmp.getLength());
		      
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * spectrumRef is read as space-separated key=value pairs; "controllerType=0 controllerNumber=1
	 * scan=42" yields 42. A missing attribute, a missing scan pair or an empty value yields -1.
	 */
	private static int getPrecursorScanNum(Node precursor) {
		String spectrumRef = getAttributeValue(precursor, "spectrumRef");
		int ret = -1; //not specified
		if(spectrumRef != null && spectrumRef.contains("scan=")) {
			String precursorScanNum = "";
			String[] pairs = spectrumRef.split(" ");
			for(String pair : pairs) {
				String[] els = pair.split("=");
				if(els[0].equals("scan")) {
					precursorScanNum = els[1].trim();
					break;
				}
			}
			if(precursorScanNum.equals("")) {
				//Nothing TODO
			} else {
				ret = Integer.parseInt(precursorScanNum);
			}
			return ret;
		} else {
			//Nothing TODO
			return ret;
		}
	}
	
	/**
	 * Prints how many chromatogram elements the document holds; no chromatogram data is returned.
	 */
	public static void parseChromatogram(File inFile) {
		try {
		      DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		      // no external entities or DTDs
		      dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		      dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		      dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		      DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		      Document document = dBuilder.parse(inFile);

		      // Get the XPath object.
		      XPath xpath = XPathFactory.newInstance().newXPath();
		      
		      String ex_chromatogram = "//chromatogram";
	    	NodeList tmp      = (NodeList)xpath.evaluate(ex_chromatogram, document, XPathConstants.NODESET);
			System.out.println(tmp.getLength());
			getNodes(tmp);
			
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * All zero arguments mean no MS1 cutoff, no relative fragment cutoff and no MS-level limit.
	 */
	public static ArrayList<Scan> getAllScansFromMzMl(File inFile) {
		return getAllScansFromMzMl(inFile, 0, 0, 0); 
	}
	
	/**
	 * cutoff is an absolute intensity threshold for MS1 peaks, cutoffMs2 a fraction of the
	 * spectrum's highest intensity for MS2 and above, and maxMassLevel of zero or less disables
	 * the level limit. Checked parser and XPath errors are printed and the list collected so far
	 * is returned.
	 */
	public static ArrayList<Scan> getAllScansFromMzMl(File inFile,
			double cutoff, double cutoffMs2, int maxMassLevel) {
		ArrayList<Scan> ret = new ArrayList<Scan>();
		
		try {
		      DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		      // no external entities or DTDs
		      dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		      dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		      dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		      DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		      Document document = dBuilder.parse(inFile);

		      // Get the XPath object.
		      XPath xpath = XPathFactory.newInstance().newXPath();
		      // Only spectra directly under run/spectrumList are read.
		      String ex_scan = "//run/spectrumList/spectrum";
		      NodeList spectraTmp = (NodeList)xpath.evaluate(ex_scan, document, XPathConstants.NODESET);
				ArrayList<Node> spectra= getNodes(spectraTmp);
				
				for(Node spectrum : spectra) {
					
					Spectrum sp = new Spectrum();
					Scan sc = new Scan();
					// A fresh filter per spectrum keeps msLevel, polarity and precursor values
					// from carrying over from the previous spectrum.
					sc.filter = new ScanFilter(); //for MS1 case
					//1. parse Spectrum as header
					sp.index = toI(getAttributeValue(spectrum, "index")); //from 0 
					sp.id = getAttributeValue(spectrum, "id");
					sp.defaultArrayLength = toI(getAttributeValue(spectrum, "defaultArrayLength"));
					//save 'index' as num
					sc.scanNo = sp.index + 1; //because the 'index' is from 0
					
					ArrayList<Node> spectrumChilds = getNodes(spectrum.getChildNodes());
					for(Node spectrumChild : spectrumChilds) {
						
						//Note that the attributes are Not linked actually!!!
						if(isCvParamNode(spectrumChild)) {
							setParamsSpectrum(spectrumChild, sc);
							if( !(maxMassLevel<=0 || (maxMassLevel >=sc.filter.msLevel)) ) {
								//skip, if large massLevel
								continue;
							}
						} else if(isNode(spectrumChild, "scanList")) {
							ArrayList<Node> scanListChilds = getNodes(spectrumChild.getChildNodes());
							for(Node scanListChild : scanListChilds) {
								if(isCvParamNode(scanListChild)) {
									//nothing
								} else if(isNode(scanListChild, "scan")) {
									ArrayList<Node> scans = getNodes(scanListChild.getChildNodes());
									for(Node scan : scans) {
										if(isCvParamNode(scan)) {
											setParamsScan(scan, sc);
										} else if(isNode(scan, "userParam")) {
											
										} else if(isNode(scan, "scanWindowList")) {
											//TODO set Start/End mass 
										}
									}
								}
							}
						} else if(isNode(spectrumChild, "precursorList")) {
							// Each precursor element adds one Collision; precursorScanNum and
							// precursorMass are overwritten by later precursors, so the last one
							// with a value wins.
							ArrayList<Node> precursors = getNodes(spectrumChild.getChildNodes());
							for(Node precursor : precursors) {
								if(!isNode(precursor, "precursor")) continue;
								Collision collision = new Collision();
								if(isNode(precursor, "precursor")) {
									int preNum = getPrecursorScanNum(precursor);
									if(preNum == -1) {
										//not specified
									} else {
										sc.precursorScanNum = preNum;
									}
								}
								ArrayList<Node> precursorItems = getNodes(precursor.getChildNodes());
								for(Node precursorItem : precursorItems) {
									if(isNode(precursorItem, "isolationWindow")) {
										//TODO read isolation windows info
									} else if(isNode(precursorItem, "selectedIonList")) {
										ArrayList<Node> selectedIons = getNodes(precursorItem.getChildNodes());
										for(Node selectedIon : selectedIons) {
											ArrayList<Node> items = getNodes(selectedIon.getChildNodes());
											for(Node item: items) {
												if(isCvParamNode(item)) {
													setParamsSelectedIon(item, sc);
												} 
											}
										}
									} else if(isNode(precursorItem, "activation")) {
										ArrayList<Node> items = getNodes(precursorItem.getChildNodes());
										for(Node item: items) {
											if(isCvParamNode(item)) {
												setParamsActivation(item, sc, collision);
											} 
										}
									}
								} //end of precursorItems
								// The collision list is created only when a precursor exists, so
								// spectra without a precursorList keep it null.
								if(sc.filter.collisions==null) {
									sc.filter.collisions = new ArrayList<Collision>();
								}
								sc.filter.collisions.add(collision);
							}
						} else if(isNode(spectrumChild, "binaryDataArrayList")) {
							ArrayList<Node> binaryDataArrayLists = getNodes(spectrumChild.getChildNodes());
							for(Node binaryDataArrayList : binaryDataArrayLists) {
								if(isNode(binaryDataArrayList, "binaryDataArray")) {
									
									// Each binaryDataArray is decoded before its dataType is
									// checked; arrays that are neither m/z nor intensity are
									// decoded and then dropped.
									BinaryData bd = new BinaryData(); //for this binary array
									ArrayList<Node> items = getNodes(binaryDataArrayList.getChildNodes());
									for(Node item : items) {
										
										if(isCvParamNode(item)) {
											setParamsBinaryDataArray(item, sc, bd);
										} else if(isNode(item, "binary")) {
											bd.binaryString = item.getTextContent();
										}
									}
									//setBinaryData
									setBinaryData(bd);
									
									//set
									if(bd.dataType == 11) {
										sp.dataMz = bd;
									} else if(bd.dataType == 12) {
										sp.dataInt = bd;
									}
									
								}							
							}
						}
						
						if( !(maxMassLevel<=0 || (maxMassLevel >=sc.filter.msLevel)) ) {
						}
            
					}//end of for spectrumChilds
					
					//if parse is still ongoing, try to extract data
					if( sp.dataMz != null && 
							(maxMassLevel<=0 || (maxMassLevel >=sc.filter.msLevel)) ) {
						
						sc.ions = getIonData(sp, cutoff, cutoffMs2, sc);
						ret.add(sc);
					}
				} //end of spectraTmp
				
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}
		
		// Totals and maxima are computed only after every scan has its final ion list.
		for(Scan sc : ret) {
			sc.setTotalAndMaxIonIntensity();
		}
		
		return ret;
	}
	
	/**
	 * Ions pair m/z and intensity by index, iterating over the m/z array's length, so the
	 * intensity array must be at least as long. max is taken over every peak before any cutoff.
	 * Either array missing gives an empty list.
	 */
	public static ArrayList<Ion> getIonData(Spectrum sp, double cutoff, double cutoffMs2, Scan sc) {
		ArrayList<Ion> ret = new ArrayList<Ion>();
		ArrayList<Ion> ret2 = new ArrayList<Ion>(); //using cutoffMs2
		
		if(sp.dataMz != null && sp.dataInt != null) {
			Ion ion;
			double max = 0;
			for(int i=0; i<sp.dataMz.array.length; i++) {
				ion = new Ion();
				ion.mass = sp.dataMz.array[i];
				ion.intensity = sp.dataInt.array[i];
				ion.scan = sc;
				if(max < ion.intensity) {
					max = ion.intensity;
				}
				// The absolute cutoff applies only to msLevel 1 and is strict: with cutoff 100 a
				// peak of intensity exactly 100 is dropped.
				if(0 < cutoff && sc.filter.msLevel==1) {
					//use intensity cutoff for ms1 if needed
					if(cutoff < ion.intensity) {
						ret.add(ion);
					}
				} else {
					//normal
					ret.add(ion);
				}
			}
			
			// The relative cutoff filters the already collected list: with max 2000 and cutoffMs2
			// 0.05 the threshold is 100, and only peaks above 100 survive.
			if( 0 < cutoffMs2 && 2<=sc.filter.msLevel) {
				//filter by max
				double th = max * cutoffMs2;
				for(Ion i : ret) {
					if(th < i.intensity) {
						ret2.add(i);
					}
				}
				return ret2;
			}
			
			return ret;
		} else {
			return ret;
		}
	}
	
	/**
	 * Base64 text is decoded first, inflated only when the compression flag was set, then
	 * converted to doubles according to bitType.
	 */
	public static void setBinaryData(BinaryData bd) {
		byte[] decodedArray = Base64.decode(bd.binaryString);
		byte[] decompressedArray = decodedArray; //default is same as the decoded
		if(bd.isCompressed) {
			decompressedArray = decompress(decodedArray);
		}
		
		bd.array = extractData(decompressedArray, bd);
	}
	
	public static double[] extractData(byte[] data, BinaryData bd) {
		// step is the byte width per value; for 16 bytes with bitType 1 it is 4 and yields four
		// values.
		int step = -1;
		if(bd.bitType == 2 || bd.bitType == 4) {
			step = 8;
		} else if(bd.bitType == 1 || bd.bitType == 3) {
			step = 4;
		}
		double[] ret = new double[data.length/step];
		ByteBuffer buf = ByteBuffer.wrap(data);
		// Values are read little-endian, the byte order mzML uses for binary arrays.
		buf.order(ByteOrder.LITTLE_ENDIAN);
		double num;
		
		for(int i=0; i<data.length; i+=step) {
			num = 0;
			if(bd.bitType==2) {
				num = buf.getDouble(i);
			} else if(bd.bitType==4) {
				// Integer and long values are widened to double so both kinds share one array
				// type.
				num = buf.getLong(i);
			} else if(bd.bitType==1) {
				num = buf.getFloat(i);
			} else if(bd.bitType==3) {
				num = buf.getInt(i);
			}
			int index = i/step;
			ret[index] = num;
		}
		
		return ret;
	}
	
	/**
	 * Inflates zlib data in 1024-byte chunks until the stream reports finished; if it stalls
	 * needing more input, the bytes produced so far are returned. An inflate error leaves the
	 * result null.
	 */
	public static byte[] decompress(byte[] data) {
	    byte[] ret = null;
	    Inflater decompressor = new Inflater();
	    decompressor.setInput(data);
	    ByteArrayOutputStream bos = null;

	    try {
	        // The input length serves only as an initial buffer size; the stream grows as needed.
	        bos = new ByteArrayOutputStream(data.length);
	        byte[] buf = new byte[1024];
	        while (!decompressor.finished()) {
	            int count = decompressor.inflate(buf);
	            if (count == 0 && decompressor
	                 .needsInput()) {
	                break;
	            }
	            bos.write(buf, 0, count);
	        }
	        ret = bos.toByteArray();
	    } catch (Exception e) {
	        e.printStackTrace();
	    } finally {
	        // end releases the inflater's native memory whether or not inflation succeeded.
	        decompressor.end();
	        try {
	            bos.close();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }
	    }
	    return ret;
	}

	
	/**
	 * Throws NumberFormatException for null or non-numeric text.
	 */
	private static int toI(String str) {
		return Integer.parseInt(str);
	}
	
	/**
	 * Throws NumberFormatException for non-numeric text and NullPointerException for null.
	 */
	private static double toD(String str) {
		return Double.parseDouble(str);
	}
		
}
