/*
 * Base node type; a non-empty label indexes it in Graph.labelToNode.
 */
package jp.or.telvelio.sakurai.util.graph;

abstract public class ANode {
	public String label = "";
}
