/*
 * Holds a title, a description and a list of samples, and renders them as a text block of
 * bracketed sections.
 */
package jp.or.telvelio.sakurai.powerget.batch.classes.powermatch;

import java.util.ArrayList;

/**
 * Class implementation of sample settings.
 * 
 *
 */
public class ClassSampleSettings {
	private String title = "";
	private String description = "";
	/**
	 * Null until setSamples is called and stored by reference, so getSamples can return null and
	 * callers share the same list.
	 */
	private ArrayList<ClassSample> samples =  null;
	
	@Override
	public String toString(){
		String sep = System.getProperty("line.separator");
		String ret = "";
		ret += "[Title]" + sep;
		ret += title + sep;
		ret += "[Description]" + sep;
		ret += description + sep;
		// The Samples section is written only for a non-null, non-empty list; each sample becomes
		// one tab-separated line, and isPowerMatchData is left out. A sample with no directory
		// prints the text null.
		if(samples != null && samples.size() > 0){
			ret += "[Samples]" + sep;
			for(int i=0; i<samples.size(); i++){
				ret += samples.get(i).getTitle() + "\t" +
						samples.get(i).getAnalysisDir() + "\t" +
						samples.get(i).isValid() + "\t" +
						samples.get(i).getMs2GroupIndex() + "\t" +
						samples.get(i).getGroup() + sep;
			}
		}
		
		return ret;
	}
	
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public ArrayList<ClassSample> getSamples() {
		return samples;
	}
	public void setSamples(ArrayList<ClassSample> samples) {
		this.samples = samples;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
