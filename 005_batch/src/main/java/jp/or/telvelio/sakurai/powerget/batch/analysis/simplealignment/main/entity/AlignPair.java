/*
 * Graph edge linking Alignment nodes, carrying an overlap rate and isotope-difference entries.
 */
package jp.or.telvelio.sakurai.powerget.batch.analysis.simplealignment.main.entity;

import java.util.ArrayList;

import jp.or.telvelio.sakurai.util.graph.AEdge;
import jp.or.telvelio.sakurai.util.graph.ANode;

public class AlignPair extends AEdge {

	public double overlapRate = 0;

	public ArrayList<IsoDif> isoDifs = new ArrayList<IsoDif>();

	@Override
	public boolean hk_goodEdgeForFindSubgraph(Object param) {
		if(Double.parseDouble(param.toString()) < this.overlapRate) {
			return true;
		}
		return false;
	}


	public int getMaxCharge() {
		int ret = 0;
		for(IsoDif dif : this.isoDifs) {
			if(ret < dif.charge) {
				ret = dif.charge;
			}
		}
		return ret;
	}

	public IsoDif getIsoDif(int isoLevel, int charge) {
		for(IsoDif dif : this.isoDifs) {
			if(dif.isoDif == isoLevel && dif.charge == charge) {
				return dif;
			}
		}
		return null;
	}

	/**
	 * Returns the first node that is not the same object as al, or null if there is none.
	 */
	public Alignment getPair(Alignment al) {

		Alignment ret = null;

		for(ANode n : this.nodes) {
			if(n != al) {
				ret = (Alignment) n;
				break;
			}
		}

		return ret;
	}


}
