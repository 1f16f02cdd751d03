/*
 * visitNoop ignores its visitor, node and depth and does nothing.
 */
package app.html;

import org.jsoup.nodes.Node;
import org.jsoup.select.NodeVisitor;

public final class NodeVisitors {

	public static void visitNoop(NodeVisitor visitor, Node node, int depth) {

	}
}
