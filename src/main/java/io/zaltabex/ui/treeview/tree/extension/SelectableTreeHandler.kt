/*
 * Flips the selection of single nodes, and clears selection over the nodes list given at
 * construction; nodes that are not selectable are skipped in both.
 */
package io.zaltabex.ui.treeview.tree.extension

import io.zaltabex.ui.treeview.node.Node
import io.zaltabex.ui.treeview.node.extension.SelectableNode

class SelectableTreeHandler<T>(private val nodes: List<Node<T>>) : SelectableTree<T> {

    /**
     * Repeating the call on the same node selects it and then deselects it again.
     */
    override fun toggleSelection(node: Node<T>) {
        (node as? SelectableNode)?.run { setSelected(!isSelected) }
    }

    /**
     * Only the nodes in the list (the shown ones) are deselected.
     */
    override fun clearSelection() {
        // Selecting a row by keyboard relies on this running before toggleSelection.
        nodes.forEach { (it as? SelectableNode)?.setSelected(false) }
    }
}
