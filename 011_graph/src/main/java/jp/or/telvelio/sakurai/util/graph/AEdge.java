/*
 * Base edge type: an unordered set of nodes plus a numeric value.
 */
package jp.or.telvelio.sakurai.util.graph;

import java.util.HashSet;

abstract public class AEdge {
	public HashSet<ANode> nodes = new HashSet<ANode>();

	public double value = 0;

	public boolean containsNodes(ANode n1, ANode n2) {
		if (nodes.contains(n1) && nodes.contains(n2)) {
			return true;
		}
		return false;
	}

	/**
	 * Default accepts every edge; getSubGraphs consults it to decide which edges can join or link
	 * a subgraph.
	 */
	public boolean hk_goodEdgeForFindSubgraph(Object param) {
		return true;
	}
	
	public String getPrintString() {
		String str = "";
		for (ANode n : nodes) {
			if (!str.equals("")) {
				str += "\t";
			}
			str += n.label;
		}
		str += "\t" + value;
		return str;
	}
}
