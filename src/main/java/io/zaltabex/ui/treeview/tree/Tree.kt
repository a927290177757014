package io.zaltabex.ui.treeview.tree

import androidx.compose.runtime.Stable

import io.zaltabex.ui.treeview.node.Node
import io.zaltabex.ui.treeview.tree.extension.ExpandableTree
import io.zaltabex.ui.treeview.tree.extension.ExpandableTreeHandler
import io.zaltabex.ui.treeview.tree.extension.HoverableTree
import io.zaltabex.ui.treeview.tree.extension.HoverableTreeHandler
import io.zaltabex.ui.treeview.tree.extension.SelectableTree
import io.zaltabex.ui.treeview.tree.extension.SelectableTreeHandler

/**
 * Tree
 * Contains a list of nodes.
 */
@Stable
class Tree<T>(
    val nodes: List<Node<T>>
) : ExpandableTree<T> by ExpandableTreeHandler(nodes),
    SelectableTree<T> by SelectableTreeHandler(nodes),
    HoverableTree<T> by HoverableTreeHandler(nodes)
