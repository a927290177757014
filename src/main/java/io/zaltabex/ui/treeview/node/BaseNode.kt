/*
 * Base class for the tree's node types. The key and depth are fixed at construction, while
 * content, name and the two composables are snapshot state, so they can be changed on an existing
 * node and rows that read them recompose. Each node gets its own selection and hover handlers,
 * created when the node is built.
 */
package io.zaltabex.ui.treeview.node

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import io.zaltabex.ui.treeview.TreeViewScope
import io.zaltabex.ui.treeview.node.extension.HoverableNode
import io.zaltabex.ui.treeview.node.extension.HoverableNodeHandler
import io.zaltabex.ui.treeview.node.extension.SelectableNode
import io.zaltabex.ui.treeview.node.extension.SelectableNodeHandler

/**
 * What branches and leaves share: selectable and hoverable through the handlers, with content,
 * name and components as state that the tree builder updates.
 */
sealed class BaseNode<T>(
    override val key: String,
    override val depth: Int,
    content: T,
    name: String,
    iconComponent: @Composable TreeViewScope<T>.(Node<T>) -> Unit,
    nameComponent: @Composable TreeViewScope<T>.(Node<T>) -> Unit,
) : Node<T>,
    SelectableNode by SelectableNodeHandler(),
    HoverableNode by HoverableNodeHandler() {
    /**
     * The constructor parameters only seed these states; later writes go to the state, not to the
     * parameters.
     */
    override var content by mutableStateOf(content)
    override var name by mutableStateOf(name)
    override var iconComponent by mutableStateOf(iconComponent)
    override var nameComponent by mutableStateOf(nameComponent)
}
