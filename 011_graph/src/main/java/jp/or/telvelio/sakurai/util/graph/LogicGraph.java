/*
 * Implements the graph operations that Graph forwards to, all as static methods over edge sets.
 * Queries filter edges by member nodes and collect their values and averages. getSubGraphs splits
 * an edge set into connected groups, using each edge's hk_goodEdgeForFindSubgraph(param) to decide
 * which edges may join a group. getLargestEdgeSet and getLargestEdgeSetByNodeSize then pick the
 * biggest groups by edge or node count.
 */
package jp.or.telvelio.sakurai.util.graph;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

public class LogicGraph {

	public static HashSet<ANode> getNodes(HashSet<AEdge> edges) {
		HashSet<ANode> ret = new HashSet<ANode>();
		for (AEdge edge : edges) {
			ret.addAll(edge.nodes);
		}
		return ret;
	}
	
	public static HashSet<Double> getEdgeValues(HashSet<AEdge> edges) {
		HashSet<Double> ret = new HashSet<Double>();
		for (AEdge edge : edges) {
			ret.add(edge.value);
		}
		return ret;
	}
	
	/**
	 * Creates the node's edge set on first use; afterwards the same stored set is extended in
	 * place.
	 */
	public static void addNodeToEdge(Graph graph, ANode node, AEdge edge) {
		HashSet<AEdge> tmp = new HashSet<AEdge>();
		if (graph.nodeToEdge.containsKey(node)) {
			tmp = graph.nodeToEdge.get(node);
		}
		tmp.add(edge);
		graph.nodeToEdge.put(node, tmp);
	}
	
	/**
	 * Because edge.nodes is a set, passing the same node twice yields a one-node edge indexed
	 * once.
	 */
	public static void addEdge(Graph graph, ANode n1, ANode n2, AEdge edge) {
		edge.nodes.add(n1);
		edge.nodes.add(n2);
		addNodeToEdge(graph, n1, edge);
		addNodeToEdge(graph, n2, edge);
		graph.edges.add(edge);
		
		if (!n1.label.equals("")) {
			graph.labelToNode.put(n1.label, n1);
		}
		if (!n2.label.equals("")) {
			graph.labelToNode.put(n2.label, n2);
		}
	}
	
	/**
	 * ノード数が最大のEdge集合をすべて返す
	 */
	public static HashSet<HashSet<AEdge>> getLargestEdgeSetByNodeSize(
			HashSet<HashSet<AEdge>> edgeSet) {
		// The first pass finds the highest distinct-node count and the second keeps every set
		// reaching it; sets covering 3, 4 and 4 nodes return both 4-node sets.
		HashSet<AEdge> max = null;
		int maxNodeNum = 0;
		for (HashSet<AEdge> edges : edgeSet) {
			HashSet<ANode> nodes = new HashSet<ANode>();
			for (AEdge edge : edges) {
				nodes.addAll(edge.nodes);
			}
			if (max == null) {
				max = edges;
				maxNodeNum = nodes.size();
			} else if (maxNodeNum < nodes.size()) {
				max = edges;
				maxNodeNum = nodes.size();
			}
		}
		
		HashSet<HashSet<AEdge>> ret = new HashSet<HashSet<AEdge>>();
		for (HashSet<AEdge> edges : edgeSet) {
			HashSet<ANode> nodes = new HashSet<ANode>();
			for (AEdge edge : edges) {
				nodes.addAll(edge.nodes);
			}
			
			if (maxNodeNum == nodes.size()) {
				ret.add(edges);
			}
		}
		return ret;
	}
	
	public static HashSet<HashSet<AEdge>> getLargestEdgeSet(HashSet<HashSet<AEdge>> edgeSet) {
		HashSet<AEdge> ret = null;
		int num = 0;
		for (HashSet<AEdge> edges : edgeSet) {
			if (ret == null) {
				ret = edges;
				continue;
			}
			
			if (ret.size() < edges.size()) {
				ret = edges;
			}
		}
		// Empty input returns null here, whereas the node-size variant returns an empty set.
		if (ret == null) return null;
		num = ret.size();
		
		HashSet<HashSet<AEdge>> ret2 = new HashSet<HashSet<AEdge>>();
		for (HashSet<AEdge> edges : edgeSet) {
			if (edges.size() == num) {
				ret2.add(edges);
			}
		}
		
		return ret2;
	}
	

	public static boolean containsNode(ANode node, HashSet<AEdge> edges) {
		for (AEdge e: edges) {
			if (e.nodes.contains(node)) {
				return true;
			}
		}
		return false;
	}
	
	public static AEdge getEdgeByNodes(ANode n1, ANode n2, HashSet<AEdge> targetEdges) {
		for (AEdge e : targetEdges) {
			if (e.containsNodes(n1, n2)) {
				return e;
			}
		}
		return null;
	}
	
	public static HashSet<AEdge> getEdgesByNodes(ANode n1, ANode n2, HashSet<AEdge> targetEdges) {
		HashSet<AEdge> ret = new HashSet<AEdge>();
		for (AEdge e : targetEdges) {
			if (e.containsNodes(n1, n2)) {
				ret.add(e);
			}
		}
		return ret;
	}

	public static HashSet<AEdge> getEdgesByNode(ANode node, HashSet<AEdge> targetEdges) {
		HashSet<AEdge> ret = new HashSet<AEdge>();
		for (AEdge e : targetEdges) {
			if (e.nodes.contains(node)) {
				ret.add(e);
			}
		}
		return ret;
	}
	
	public static double getAverageValue(HashSet<AEdge> edgeSet) {
		double ave = 0;
		// Empty input returns 0 instead of dividing by zero; values 2 and 4 give 3.0.
		if (edgeSet.size() == 0) {
			return ave;
		}
		
		for (AEdge e : edgeSet) {
			ave += e.value;
		}
		ave /= edgeSet.size();
		return ave;
	}
	
	public static Double[] getValueArraySorted(HashSet<AEdge> targetEdges, final boolean accending) {
		// Values pass through a HashSet first, so duplicates collapse: values 3, 1, 3 sorted
		// ascending give [1.0, 3.0].
		HashSet<Double> allValues = getEdgeValues(targetEdges);
		
		Double[] sortedValues = new Double[0];
		sortedValues = allValues.toArray(sortedValues);
		Arrays.sort(sortedValues, new Comparator<Double>() {
			public int compare(Double o1, Double o2) {
				double a = o1;
				double b = o2;
				// Descending order swaps the operands rather than negating the result.
				if (!accending) {
					a = o2;
					b = o1;
				}
				if (a < b) {
					return -1;
				} else if (a > b) {
					return 1;
				}
				return 0;
			}
		});
		
		return sortedValues;
	}
	
	
	public static HashSet<HashSet<AEdge>> getSubGraphs(HashSet<AEdge> edgeSet, Object param) {
		HashMap<ANode, HashSet<AEdge>> nodeToEdge = getNodeToEdge(edgeSet);
		return getSubGraphs(edgeSet, nodeToEdge, param);
	}
	
	/**
	 * Builds the same index addNodeToEdge maintains, but only from the given edges, so it covers
	 * every node the search will look up.
	 */
	public static HashMap<ANode, HashSet<AEdge>> getNodeToEdge(HashSet<AEdge> edgeSet) {
		HashMap<ANode, HashSet<AEdge>> nodeToEdge = new HashMap<ANode, HashSet<AEdge>>();
		for (AEdge e : edgeSet) {
			for (ANode n : e.nodes) {
				HashSet<AEdge> tmp = new HashSet<AEdge>();
				if (nodeToEdge.containsKey(n)) {
					tmp = nodeToEdge.get(n);
				}
				tmp.add(e);
				nodeToEdge.put(n, tmp);
			}
		}
		return nodeToEdge;
	}
	
	public static HashSet<HashSet<AEdge>> getSubGraphs(Graph graph, Object param) {
		return getSubGraphs(graph.edges, graph.nodeToEdge, param);
	}
	
	public static HashSet<HashSet<AEdge>> getSubGraphs(HashSet<AEdge> edgeSet, 
			HashMap<ANode, HashSet<AEdge>> nodeToEdge, Object param) {
		HashSet<HashSet<AEdge>> edgeSets = new HashSet<HashSet<AEdge>>();
		HashSet<AEdge> usedEdges = new HashSet<AEdge>();
		for (AEdge edge : edgeSet) {
			// usedEdges is shared across seeds, so each edge lands in at most one returned
			// subgraph and later seeds skip edges already absorbed.
			if (usedEdges.contains(edge)) continue;
			if (!edge.hk_goodEdgeForFindSubgraph(param)) continue;
			
			HashSet<AEdge> subEdges = new HashSet<AEdge>();
			subEdges.add(edge);
			usedEdges.add(edge);
			// Each pass adds unused accepted edges that share a node with a collected edge; a pass
			// that adds nothing ends the group. Edges A-B, B-C and D-E yield {A-B, B-C} and {D-E}.
			while (true) {
				HashSet<AEdge> tmpEdges = new HashSet<AEdge>();
				tmpEdges.addAll(subEdges);
				
				int start = tmpEdges.size();
				//Edgeの始点終点から加える(1回のループ)
				HashSet<AEdge> addEdges = new HashSet<AEdge>();
				for (AEdge e : tmpEdges) {
					//対象外のEdgeは経由しない
					if (!e.hk_goodEdgeForFindSubgraph(param)) {
						continue;
					}
					for (ANode n : e.nodes) {
						// A node missing from nodeToEdge makes get return null and the loop below
						// throw.
						HashSet<AEdge> nowEdges = nodeToEdge.get(n);
						for (AEdge e2 : nowEdges) {
							//対象外のEdgeは入れない
							if (!e2.hk_goodEdgeForFindSubgraph(param)) {
								continue;
							}
							if (usedEdges.contains(e2)) {
								continue;
							}
							addEdges.add(e2);
							usedEdges.add(e2);
						}
					}
				}
				
				subEdges.addAll(addEdges);
				int end = subEdges.size();
				
				if (end == start) {
					edgeSets.add(subEdges);
					break;
				}
			}
		}
		
		return edgeSets;
	}
}
