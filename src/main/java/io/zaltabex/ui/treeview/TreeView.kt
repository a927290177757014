/*
 * Renders a Tree as a focusable lazy list of rows and passes one TreeViewScope, built from the
 * tree, style and callbacks, to every TreeNodeItem. By default, a double click toggles expansion,
 * a long click toggles selection, a right click clears the selection and toggles expansion, and
 * hover updates HoverableNode state. Passing onMoveNode turns on internal node dragging, with a
 * Popup preview that follows the cursor. An optional external drag state is watched by an effect,
 * which delivers drops that land on this tree's nodes.
 */
package io.zaltabex.ui.treeview

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntRect
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupPositionProvider
import androidx.compose.ui.window.PopupProperties
import io.zaltabex.ui.treeview.node.Node
import io.zaltabex.ui.treeview.node.extension.HoverableNode
import io.zaltabex.ui.treeview.tree.Tree
import io.zaltabex.ui.treeview.tree.handleKeyEvent
import io.zaltabex.ui.treeview.tree.extension.ExpandableTree
import io.zaltabex.ui.treeview.tree.extension.HoverableTree
import io.zaltabex.ui.treeview.tree.extension.SelectableTree

/**
 * The default style reads MaterialTheme colors, so it follows the current theme. The default
 * callbacks are remembered per tree, so a new tree gets fresh bound references.
 */
@Composable
fun <T : Any> TreeView(
  tree: Tree<T>,
  modifier: Modifier = Modifier,
  onClick: ((Node<T>, Boolean, Boolean) -> Unit)? = null,
  onDoubleClick: ((Node<T>) -> Unit)? = remember(tree) { tree::toggleExpansion },
  onLongClick: ((Node<T>) -> Unit)? = remember(tree) { tree::toggleSelection },
  onRightClick: ((Node<T>) -> Unit)? = remember(tree) { tree::onNodeRightClick },
  onHover: ((Node<T>, Boolean) -> Unit)? = remember { ::onNodeHover },
  onMoveNode: ((Node<T>, Node<T>, NodeDropPlacement) -> Unit)? = null,
  externalDragState: ExternalTreeDragState? = null,
  onExternalDrop: ((String, NodeDropPlacement) -> Unit)? = null,
  style: TreeViewStyle<T> = TreeViewStyle(
    colors = TreeViewColors(
      selected = MaterialTheme.colorScheme.tertiaryContainer.copy(alpha = 0.8f),
      hovered = MaterialTheme.colorScheme.secondaryContainer.copy(alpha = 0.9f),
      toggleIconColorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onSurface),
      nodeCollapsedIconColorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onSurface),
      nodeExpandedIconColorFilter = ColorFilter.tint(MaterialTheme.colorScheme.onSurface),
    ),
    useHorizontalScroll = false,
  ),
  listState: LazyListState = rememberLazyListState(),
) {
  // A null drag state turns off internal dragging and the cursor preview.
  val dragState = if (onMoveNode != null) remember { TreeNodeDragState<T>() } else null
  // This is keyed only on tree, so the scope keeps the style and callbacks from its first build
  // until the tree instance changes.
  val scope = remember(tree) {
    TreeViewScope(
      tree, tree, tree,
      style, onClick, onLongClick, onRightClick, onDoubleClick,
      onHover, dragState, onMoveNode, externalDragState, onExternalDrop
    )
  }
  // Restarts on every cursor move or drag start/stop, recomputing the drop target while dragging.
  // A drag that ends (isDragging set false) over one of this tree's nodes drops there; clear()
  // nulls the target first, so it cancels.
  LaunchedEffect(externalDragState?.cursorWindowPosition, externalDragState?.isDragging) {
    val ds = externalDragState
    if (ds != null) {
      if (ds.isDragging) ds.updateDropTarget(ds.cursorWindowPosition)
      else ds.dropTarget?.takeIf { t -> tree.nodes.any { it.key == t.nodeKey } }?.let {
        // The drop is delivered only when the target's nodeKey belongs to this tree's nodes. If
        // several TreeViews share one external drag state, only the owner of that node receives
        // it.
        onExternalDrop?.invoke(it.nodeKey, it.placement)
        // Clearing the target stops the same drop from firing again when the cursor moves after
        // dragging ends and the effect restarts.
        ds.dropTarget = null
      }
    }
  }
  // focusable lets the list take focus, so key events reach onPreviewKeyEvent.
  val focusModifier = modifier.fillMaxWidth().focusable()
  // Only KeyDown events reach handleKeyEvent. Other event types return false, so they keep
  // propagating.
  val onKeyEvent = remember(tree, scope) {
    { event: KeyEvent -> if (event.type == KeyEventType.KeyDown) tree.handleKeyEvent(event, scope) else false }
  }
  LazyColumn(
    modifier = focusModifier.onPreviewKeyEvent(onKeyEvent),
    state = listState,
    content = remember(tree, style, scope) {
      {
        // Keying items by node.key keeps item state attached to its node when nodes are inserted
        // or reordered. LazyColumn requires these keys to be unique.
        itemsIndexed(tree.nodes, key = { _, node -> node.key }) { index, node ->
          TreeNodeItem(index, node, tree, style, scope)
        }
      }
    }
  )

  // Preview of the dragged node that follows the cursor
  val dragged = dragState?.draggedNode
  val pos = dragState?.cursorPosition
  if (dragState != null && dragged != null && pos != null && pos.x != 0f) {
    // The float cursor coordinates are truncated to whole pixels for the popup offset.
    val posX = pos.x.toInt()
    val posY = pos.y.toInt()
    // The popup is not focusable, so the tree keeps keyboard focus while the preview is shown.
    Popup(
      popupPositionProvider = object : PopupPositionProvider {
        // The provider ignores the anchor and content size and places the preview 18 px right of
        // and 10 px below the cursor. For example, a cursor at (200.7, 50.2) puts it at (218, 60).
        override fun calculatePosition(
          anchorBounds: IntRect,
          windowSize: IntSize,
          layoutDirection: LayoutDirection,
          popupContentSize: IntSize,
        ) = IntOffset(posX + 18, posY + 10)
      },
      properties = PopupProperties(focusable = false),
    ) {
      Card(
        modifier = Modifier.alpha(0.92f),
        shape = RoundedCornerShape(8.dp),
        colors = CardDefaults.cardColors(
          containerColor = MaterialTheme.colorScheme.surfaceContainerHigh,
        ),
        elevation = CardDefaults.cardElevation(defaultElevation = 6.dp),
      ) {
        Row(
          modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
          verticalAlignment = Alignment.CenterVertically,
        ) {
          // The preview reuses the node's own icon and name components with the shared scope, so
          // it looks like the dragged row.
          dragged.iconComponent(scope, dragged)
          Spacer(modifier = Modifier.width(6.dp))
          dragged.nameComponent(scope, dragged)
        }
      }
    }
  }
}

private fun <T> Tree<T>.onNodeRightClick(node: Node<T>) {
  // Clearing first means a right click never leaves an earlier selection in place while it toggles
  // this node.
  clearSelection()
  toggleExpansion(node)
}

/**
 * Nodes that are not HoverableNode are ignored, so hover is a no-op for them.
 */
private fun <T> onNodeHover(node: Node<T>, isHovered: Boolean) {
  (node as? HoverableNode)?.setHovered(isHovered)
}
