/*
 * Links two peaks of a feature with the id of the search item that matched them; Feature.toString
 * writes each pair as from-id, to-id and item-id.
 */
package jp.or.telvelio.sakurai.tools.masschroviewer.entity;

import java.io.Serializable;

public class PeakPair implements Serializable{

	public Peak peakFrom;
	public Peak peakTo;
	public int searchItemId;
	
}
