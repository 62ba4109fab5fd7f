/*
 * Holds a graph as three shared tables (the edge set, a node-to-edges index and a label-to-node
 * index) and forwards every operation to static methods of LogicGraph. Instance methods pass this
 * graph, so addEdge fills all three tables and getSubGraphs(Object) reuses the stored index
 * instead of rebuilding it.
 */
package jp.or.telvelio.sakurai.util.graph;

import java.util.HashMap;
import java.util.HashSet;

public class Graph {
	/**
	 * Maps each node to every edge it was registered with; getSubGraphs(Object) needs it to cover
	 * all nodes of the stored edges.
	 */
	public HashMap<ANode, HashSet<AEdge>> nodeToEdge = new HashMap<ANode, HashSet<AEdge>>();

	/**
	 * Only nodes with non-empty labels appear here; a later node with the same label replaces the
	 * earlier one.
	 */
	public HashMap<String, ANode> labelToNode = new HashMap<String, ANode>();
	
	public HashSet<AEdge> edges = new HashSet<AEdge>();

	
	public static HashSet<ANode> getNodes(HashSet<AEdge> edges) {
		return LogicGraph.getNodes(edges);
	}

	public static HashSet<Double> getEdgeValues(HashSet<AEdge> edges) {
		return LogicGraph.getEdgeValues(edges);
	}
	
	public void addEdge(ANode n1, ANode n2, AEdge edge) {
		LogicGraph.addEdge(this, n1, n2, edge);
	}
	
	public static void addEdge(Graph graph, ANode n1, ANode n2, AEdge edge) {
		LogicGraph.addEdge(graph, n1, n2, edge);
	}

	public void addNodeToEdge(ANode n, AEdge edge) {
		LogicGraph.addNodeToEdge(this, n, edge);
	}
	
	public static void addNodeToEdge(Graph graph, ANode n, AEdge edge) {
		LogicGraph.addNodeToEdge(graph, n, edge);
	}
	
	public static boolean containsNode(ANode node, HashSet<AEdge> edges) {
		return LogicGraph.containsNode(node, edges);
	}
	
	/**
	 * Picks the sets with the most edges, not nodes, and returns null when the input is empty.
	 */
	public static HashSet<HashSet<AEdge>> getLargestEdgeSet(HashSet<HashSet<AEdge>> edgeSet) {
		return LogicGraph.getLargestEdgeSet(edgeSet);
	}

	/**
	 * aEdgeを継承したクラスで
	 * hk_goodEdgeForFindSubgraph()をOverrideした場合に使用
	 */
	public HashSet<HashSet<AEdge>> getSubGraphs(Object param) {
		return LogicGraph.getSubGraphs(this, param);
	}
	
	public static HashSet<HashSet<AEdge>> getSubGraphs(Graph graph, Object param) {
		return LogicGraph.getSubGraphs(graph, param);
	}
	
	public static HashSet<HashSet<AEdge>> getSubGraphs(HashSet<AEdge> edges, Object param) {
		return LogicGraph.getSubGraphs(edges, param);
	}

	/**
	 * Every node of the given edges must be a key in nodeToEdge, or the search throws a
	 * NullPointerException.
	 */
	public static HashSet<HashSet<AEdge>> getSubGraphs(HashSet<AEdge> edgeSet, HashMap<ANode, HashSet<AEdge>> nodeToEdge, Object param) {
		return LogicGraph.getSubGraphs(edgeSet, nodeToEdge, param);
	}
	
	public static Double[] getValueArraySorted(HashSet<AEdge> targetEdges, boolean accending) {
		return LogicGraph.getValueArraySorted(targetEdges, accending);
	}

	
	public static HashSet<AEdge> getEdgesByNodes(ANode node1, ANode node2, HashSet<AEdge> targetEdges) {
		return LogicGraph.getEdgesByNodes(node1, node2, targetEdges);
	}

	public static AEdge getEdgeByNodes(ANode node1, ANode node2, HashSet<AEdge> targetEdges) {
		return LogicGraph.getEdgeByNodes(node1, node2, targetEdges);
	}

	public static HashSet<AEdge> getEdgesByNode(ANode node, HashSet<AEdge> targetEdges) {
		return LogicGraph.getEdgesByNode(node, targetEdges);
	}

	public static double getAverageValue(HashSet<AEdge> edgeSet) {
		return LogicGraph.getAverageValue(edgeSet);
	}
}
