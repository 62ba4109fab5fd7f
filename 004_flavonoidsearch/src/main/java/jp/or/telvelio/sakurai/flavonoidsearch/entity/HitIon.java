/*
 * Pairs a search hit with the measured ion at its query mass, printing that ion as mass and
 * intensity.
 */
package jp.or.telvelio.sakurai.flavonoidsearch.entity;

import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.Hit;
import jp.or.telvelio.sakurai.util.flavonoidsearch.entity.Ion;

public class HitIon {

	public Ion ion;
	public Hit hit;

	public String getPrintString(){
		String ret = "";
		ret += (ion.mass+" - "+ion.intensity);
		return ret;
	}
}
