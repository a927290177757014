package io.zaltabex.ui.treeview.node

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import io.zaltabex.ui.treeview.TreeViewScope
import io.zaltabex.ui.treeview.node.extension.ExpandableNode
import io.zaltabex.ui.treeview.node.extension.ExpandableNodeHandler
import io.zaltabex.ui.treeview.node.extension.HoverableNode
import io.zaltabex.ui.treeview.node.extension.HoverableNodeHandler
import io.zaltabex.ui.treeview.node.extension.SelectableNode
import io.zaltabex.ui.treeview.node.extension.SelectableNodeHandler

/**
 * A node whose children show below it while it is expanded. Made by the tree builder (Branch),
 * which sets the handlers' callbacks.
 */
class BranchNode<T> internal constructor(
    override val key: String,
    override val depth: Int,
    content: T,
    name: String,
    iconComponent: @Composable TreeViewScope<T>.(Node<T>) -> Unit,
    nameComponent: @Composable TreeViewScope<T>.(Node<T>) -> Unit,
) : Node<T>,
    ExpandableNode by ExpandableNodeHandler(),
    SelectableNode by SelectableNodeHandler(),
    HoverableNode by HoverableNodeHandler() {
    override var content by mutableStateOf(content)
    override var name by mutableStateOf(name)
    override var iconComponent by mutableStateOf(iconComponent)
    override var nameComponent by mutableStateOf(nameComponent)
}
