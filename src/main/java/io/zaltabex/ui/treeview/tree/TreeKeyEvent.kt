/*
 * Arrow-key navigation over Tree.nodes, the flat display-order list. The selection is found by its
 * first selected row, and changes go through the scope's selection and expansion operations.
 */
package io.zaltabex.ui.treeview.tree

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.key
import io.zaltabex.ui.treeview.TreeViewScope
import io.zaltabex.ui.treeview.node.extension.ExpandableNode

/**
 * Up/Down move the selection to the row above/below the first selected one (Down with nothing
 * selected picks the first row); Right expands and Left collapses the selected branch. Other keys
 * return false.
 */
fun <T> Tree<T>.handleKeyEvent(event: KeyEvent, scope: TreeViewScope<T>): Boolean {
    // The result is -1 when nothing is selected, and then node below is null.
    val index = nodes.indexOfFirst { it.isSelected }
    val node = nodes.getOrNull(index)
    when (event.key) {
        Key.DirectionUp, Key.DirectionDown -> {
            // Example: with nothing selected (index -1), Down gives row 0 and Up gives -2, which
            // is null, so nothing happens. Up on row 0 and Down on the last row also give null.
            val next = nodes.getOrNull(if (event.key == Key.DirectionUp) index - 1 else index + 1)
            if (next != null) {
                // The selection is cleared first because toggleSelection flips the node's state,
                // and this way only the next row ends up selected.
                scope.clearSelection()
                scope.toggleSelection(next)
            }
        }
        // With no selection or a leaf selected, node is not an ExpandableNode, so nothing happens.
        Key.DirectionRight -> if (node is ExpandableNode && !node.isExpanded) scope.toggleExpansion(node)
        Key.DirectionLeft -> if (node is ExpandableNode && node.isExpanded) scope.toggleExpansion(node)
        else -> return false
    }
    // Every arrow key returns true, even when nothing changed, such as Up at the first row.
    return true
}
