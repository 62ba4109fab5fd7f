package jp.or.telvelio.sakurai.powerget.batch.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * A value with the index of the item it was taken from.
 */
public class ValueIndex {

	public double value;
	public int index;

	public ValueIndex(double value, int index) {
		this.value = value;
		this.index = index;
	}

	/**
	 * The n items with the smallest values, smallest first (fewer when the list is shorter).
	 */
	public static ArrayList<ValueIndex> getSmalls(ArrayList<ValueIndex> data, int n) {
		ArrayList<ValueIndex> sorted = new ArrayList<ValueIndex>(data);
		Collections.sort(sorted, new Comparator<ValueIndex>() {
			public int compare(ValueIndex o1, ValueIndex o2) {
				return Double.compare(o1.value, o2.value);
			}
		});
		return new ArrayList<ValueIndex>(sorted.subList(0, Math.min(n, sorted.size())));
	}
}
