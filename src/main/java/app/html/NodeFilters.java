/*
 * filterContinue ignores its filter, node and depth and returns CONTINUE for every call.
 */
package app.html;

import org.jsoup.nodes.Node;
import org.jsoup.select.NodeFilter;

public final class NodeFilters {

	public static NodeFilter.FilterResult filterContinue(NodeFilter filter, Node node, int depth) {
		return NodeFilter.FilterResult.CONTINUE;
	}
}
