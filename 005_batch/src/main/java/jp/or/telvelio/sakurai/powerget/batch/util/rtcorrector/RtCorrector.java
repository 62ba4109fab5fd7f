package jp.or.telvelio.sakurai.powerget.batch.util.rtcorrector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import jp.or.telvelio.sakurai.powerget.batch.util.rtcorrector.entity.Coeff;
import jp.or.telvelio.sakurai.powerget.batch.util.rtcorrector.entity.Marker;

/**
 * Piecewise linear RT correction through markers (original RT -> corrected RT). coeffs.get(i)
 * maps the segment from marker i to marker i+1; RTs outside the markers use the first or last
 * segment.
 */
public class RtCorrector {
	public ArrayList<Marker> markers = new ArrayList<Marker>();
	public ArrayList<Coeff> coeffs = new ArrayList<Coeff>();

	public RtCorrector(ArrayList<Marker> markers) {
		this.markers.addAll(markers);
		Collections.sort(this.markers, new Comparator<Marker>() {
			public int compare(Marker o1, Marker o2) {
				return Double.compare(o1.valueOrg, o2.valueOrg);
			}
		});
		for (int i = 0; i + 1 < this.markers.size(); i++) {
			Marker a = this.markers.get(i);
			Marker b = this.markers.get(i + 1);
			Coeff c = new Coeff();
			c.slope = (b.valueCorrect - a.valueCorrect) / (b.valueOrg - a.valueOrg);
			c.intercept = a.valueCorrect - c.slope * a.valueOrg;
			coeffs.add(c);
		}
	}

	public double getCorrectedValue(double value) {
		if (coeffs.size() == 0) return value;
		int i = 0;
		while (i + 1 < coeffs.size() && markers.get(i + 1).valueOrg < value) i++;
		return coeffs.get(i).getCorrectedValue(value);
	}
}
