/*
 * A hover handler that adds no behaviour to the tree.
 */
package io.zaltabex.ui.treeview.tree.extension

import io.zaltabex.ui.treeview.node.Node

class HoverableTreeHandler<T>(nodes: List<Node<T>>) : HoverableTree<T>
