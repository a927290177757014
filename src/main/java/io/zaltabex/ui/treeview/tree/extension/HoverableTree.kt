package io.zaltabex.ui.treeview.tree.extension

/**
 * Hover is kept by each node (HoverableNode); the tree adds no operation of its own.
 */
interface HoverableTree<T>
