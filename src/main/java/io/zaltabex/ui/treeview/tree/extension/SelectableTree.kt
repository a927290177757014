/*
 * Selection operations that work across the whole tree.
 */
package io.zaltabex.ui.treeview.tree.extension

import io.zaltabex.ui.treeview.node.Node

interface SelectableTree<T> {

    fun toggleSelection(node: Node<T>)

    fun clearSelection()
}
