package io.zaltabex.ui.treeview

/**
 * How a TreeView draws its rows.
 */
data class TreeViewStyle<T>(
    val colors: TreeViewColors,
    val useHorizontalScroll: Boolean,
)
