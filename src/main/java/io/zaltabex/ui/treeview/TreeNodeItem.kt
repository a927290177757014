/*
 * Draws one tree row and feeds its position to drag and drop. On each layout pass the row stores
 * its window bounds under the node's key, together with the node in the internal drag state and
 * alone in the external one; leaving composition removes both entries, so no target outlives its
 * row. The background follows the node's selected and hovered flags. A drop marker appears when
 * either drag state's current target is this row. Pointer input goes to clickableNodeInput, and
 * the expander toggles expansion through the tree.
 */
package io.zaltabex.ui.treeview

import androidx.compose.foundation.background
import androidx.compose.foundation.hoverable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.unit.dp
import io.zaltabex.ui.treeview.node.BranchNode
import io.zaltabex.ui.treeview.node.Node
import io.zaltabex.ui.treeview.node.clickableNodeInput
import io.zaltabex.ui.treeview.tree.Tree
import io.zaltabex.ui.utils.TreeExpander

/**
 * One row of a TreeView: indent by depth, expander (branches only), icon and name. While composed,
 * its window bounds are drop-target entries of both drag states.
 */
@Composable
internal fun <T : Any> TreeNodeItem(
    index: Int,
    node: Node<T>,
    tree: Tree<T>,
    style: TreeViewStyle<T>,
    scope: TreeViewScope<T>,
) {
    val dragState = scope.dragState
    val externalDragState = scope.externalDragState
    val interactionSource = remember { MutableInteractionSource() }
    val isHovered by interactionSource.collectIsHoveredAsState()
    // Runs on the first composition and on every change, so onHover also gets an initial call with
    // false.
    LaunchedEffect(node, isHovered) { scope.onHover?.invoke(node, isHovered) }
    // Keyed on node.key: when the row is reused for another key, the old key's entries are removed
    // first.
    DisposableEffect(node.key) {
        onDispose {
            dragState?.nodeEntries?.remove(node.key)
            externalDragState?.nodeEntries?.remove(node.key)
        }
    }
    // Passed to the pointer handler and used as a pointerInput key, so a changed timeout restarts
    // gesture detection.
    val doubleClickTime = LocalViewConfiguration.current.doubleTapTimeoutMillis
    // The internal drag state wins. For example, if it targets another row while the external
    // state targets this one, the external placement is used.
    val dropPlacement = dragState?.dropTarget?.takeIf { it.node.key == node.key }?.placement
        ?: externalDragState?.dropTarget?.takeIf { it.nodeKey == node.key }?.placement
    val dropColor = MaterialTheme.colorScheme.primary
    val colors = style.colors
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .onGloballyPositioned {
                val bounds = it.boundsInWindow()
                dragState?.nodeEntries?.set(node.key, node to bounds)
                externalDragState?.nodeEntries?.set(node.key, bounds)
            }
            .background(
                when {
                    // The node's own hovered flag is used here, not the local isHovered; selected
                    // together with hovered gets its own colour.
                    node.isSelected && node.isHovered -> colors.hoveredSelected
                    node.isSelected -> colors.selected
                    node.isHovered -> colors.hovered
                    else -> colors.normal
                }
            )
            .drawBehind {
                // A line above or below the row, or the whole row tinted for INSIDE.
                val y = if (dropPlacement == NodeDropPlacement.BEFORE) 0f else size.height
                when (dropPlacement) {
                    NodeDropPlacement.INSIDE -> drawRect(dropColor.copy(alpha = 0.25f))
                    null -> {}
                    else -> drawLine(dropColor, Offset(0f, y), Offset(size.width, y), 2.dp.toPx())
                }
            }
            .hoverable(interactionSource)
            .pointerInput(node, scope, doubleClickTime) { clickableNodeInput(scope, node, doubleClickTime) }
            .padding(start = (node.depth * 16).dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The 32 dp slot stays even for leaves, so icons line up across branches and leaves.
        Box(Modifier.size(32.dp), contentAlignment = Alignment.Center) {
            if (node is BranchNode) TreeExpander(expanded = node.isExpanded, onClick = { tree.toggleExpansion(node) })
        }
        // Icon and name come from the node's own components, called with the scope as receiver.
        node.iconComponent(scope, node)
        Spacer(modifier = Modifier.width(6.dp))
        node.nameComponent(scope, node)
    }
}
