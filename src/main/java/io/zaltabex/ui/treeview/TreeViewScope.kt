package io.zaltabex.ui.treeview

import io.zaltabex.ui.treeview.node.Node
import io.zaltabex.ui.treeview.tree.extension.ExpandableTree
import io.zaltabex.ui.treeview.tree.extension.HoverableTree
import io.zaltabex.ui.treeview.tree.extension.SelectableTree

/**
 * What a TreeView hands to its rows and to the nodes' components: the tree's operations, the style,
 * the callbacks and the drag states.
 */
class TreeViewScope<T>(
    expandableTree: ExpandableTree<T>,
    selectableTree: SelectableTree<T>,
    hoverableTree: HoverableTree<T>,
    val style: TreeViewStyle<T>,
    val onClick: ((Node<T>, Boolean, Boolean) -> Unit)?,
    val onLongClick: ((Node<T>) -> Unit)?,
    val onRightClick: ((Node<T>) -> Unit)?,
    val onDoubleClick: ((Node<T>) -> Unit)?,
    val onHover: ((Node<T>, Boolean) -> Unit)?,
    val dragState: TreeNodeDragState<T>?,
    val onMoveNode: ((Node<T>, Node<T>, NodeDropPlacement) -> Unit)?,
    val externalDragState: ExternalTreeDragState?,
    val onExternalDrop: ((String, NodeDropPlacement) -> Unit)?,
) : ExpandableTree<T> by expandableTree,
    SelectableTree<T> by selectableTree,
    HoverableTree<T> by hoverableTree
