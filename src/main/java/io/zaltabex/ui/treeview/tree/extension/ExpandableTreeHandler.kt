/*
 * Toggles expansion on expandable nodes only; the toggle passes maxDepth 0, so only that node
 * opens or closes and no levels below it are opened.
 */
package io.zaltabex.ui.treeview.tree.extension

import io.zaltabex.ui.treeview.node.Node
import io.zaltabex.ui.treeview.node.extension.ExpandableNode

class ExpandableTreeHandler<T>(nodes: List<Node<T>>) : ExpandableTree<T> {

    /**
     * maxDepth 0: only this node changes, the levels below stay collapsed.
     */
    override fun toggleExpansion(node: Node<T>) {
        (node as? ExpandableNode)?.run { setExpanded(!isExpanded, 0) }
    }
}
