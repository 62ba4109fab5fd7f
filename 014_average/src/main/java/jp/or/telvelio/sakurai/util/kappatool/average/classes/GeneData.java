/*
 * Groups the probe rows that belong to one gene and turns them into a single row of per-column
 * means, which is held in averageValues. Probes are added first, then doCalcAverage fills
 * averageValues. Both toString methods render tab-separated text for the result and log files.
 * With no probes, averageValues keeps its initial state. With one probe, averageValues takes that
 * probe's values without any arithmetic.
 */
package jp.or.telvelio.sakurai.util.kappatool.average.classes;

import java.util.ArrayList;

/**
 * A class for holding related values and IDs.
 * 
 */
public class GeneData {
	
	private String geneId = "";
	private ArrayList<ElementData> probeData = new ArrayList<ElementData>();
	private ElementData averageValues = new ElementData();
	
	/**
	 * Builds one line per probe, made of the probe ID, the gene ID and then each value, all
	 * tab-joined. Every line ends with the platform line separator.
	 */
	public String toStringProbeData(){
		String ret = "";
		String br = System.getProperty("line.separator");
		for( int i = 0; i < probeData.size(); i++ ){
			ArrayList<Double> tmp = probeData.get( i ).getValues();
			ret += probeData.get( i ).getId();
			ret += "\t" + geneId;
			for( int j = 0; j < tmp.size(); j++ ){
				 ret += "\t" + tmp.get( j );
			}
			 ret += br;
		}
		return( ret );
	}
	
	public String toStringAverageData(){
		// Produces the gene ID followed by the averaged values, with no trailing separator, so it
		// reads whatever doCalcAverage last stored.
		String ret = geneId;
		ArrayList<Double> values = averageValues.getValues();
		for( int i = 0; i < values.size(); i++ ){
			ret += "\t" + values.get( i );
		}
		return( ret );
	}
	
	/**
	 * Add an ElementData to probeData.
	 * 
	 * @param elementData
	 */
	public void addProbeData( ElementData elementData ){
		probeData.add( elementData );
		return;
	}
	
	public void doCalcAverage(){
		
		if( probeData.size() == 0 ){
			return;
		}
		else if( probeData.size() == 1 ){
			averageValues.setId( geneId );
			averageValues.setValues( probeData.get( 0 ).getValues() );
			return;
		}

		// The first probe seeds the running sums and later probes add to them index by index. A
		// later probe therefore must not have more values than the first one, or aveValues.get(j)
		// throws.
		averageValues.setId( geneId );
		
		ArrayList<Double> aveValues = new ArrayList<Double>();
		for( int i = 0; i < probeData.size(); i++ ){
			ArrayList<Double> tmpValues = probeData.get( i ).getValues();
			for( int j = 0; j < tmpValues.size(); j++ ){
				if( i == 0 ){
					aveValues.add( tmpValues.get( j ) );
				}
				else{
					double current = aveValues.get( j );
					current += tmpValues.get( j );
					aveValues.set( j, current );
				}
			}
		}
		// Divides each sum by the probe count. For example, probes [1, 2] and [3, 6] sum to [4,
		// 8], and dividing by 2 gives [2.0, 4.0].
		for( int i = 0; i < aveValues.size(); i++ ){
			double ave = aveValues.get( i ) / probeData.size();
			aveValues.set( i, ave );
		}
		averageValues.setValues( aveValues );
		return;
	}

	public String getGeneId() {
		return geneId;
	}

	public void setGeneId(String geneId) {
		this.geneId = geneId;
	}

	public ArrayList<ElementData> getProbeData() {
		return probeData;
	}

	public void setProbeData(ArrayList<ElementData> probeData) {
		this.probeData = probeData;
	}

	public ElementData getAverageValues() {
		return averageValues;
	}

	public void setAverageValues(ElementData averageValues) {
		this.averageValues = averageValues;
	}
}
