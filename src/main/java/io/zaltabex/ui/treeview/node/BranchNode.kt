package io.zaltabex.ui.treeview.node

import androidx.compose.runtime.Composable
import io.zaltabex.ui.treeview.TreeViewScope
import io.zaltabex.ui.treeview.node.extension.ExpandableNode
import io.zaltabex.ui.treeview.node.extension.ExpandableNodeHandler

/**
 * A node whose children show below it while it is expanded. Made by the tree builder (Branch),
 * which sets the handlers' callbacks.
 */
class BranchNode<T> internal constructor(
    key: String,
    depth: Int,
    content: T,
    name: String,
    iconComponent: @Composable TreeViewScope<T>.(Node<T>) -> Unit,
    nameComponent: @Composable TreeViewScope<T>.(Node<T>) -> Unit,
) : BaseNode<T>(key, depth, content, name, iconComponent, nameComponent),
    ExpandableNode by ExpandableNodeHandler()
