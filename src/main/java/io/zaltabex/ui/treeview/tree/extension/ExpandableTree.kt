/*
 * Toggles the expansion of a single node in the tree.
 */
package io.zaltabex.ui.treeview.tree.extension

import io.zaltabex.ui.treeview.node.Node

interface ExpandableTree<T> {

    /**
     * Expands a collapsed node and collapses an expanded one; nodes that are not expandable are
     * left alone.
     */
    fun toggleExpansion(node: Node<T>)
}
