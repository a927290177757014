package io.zaltabex.ui.treeview.node

import androidx.compose.runtime.Composable
import io.zaltabex.ui.treeview.TreeViewScope

/**
 * A node without children. Made by the tree builder (Leaf), which sets the handlers' callbacks.
 */
class LeafNode<T> internal constructor(
    key: String,
    depth: Int,
    content: T,
    name: String,
    iconComponent: @Composable TreeViewScope<T>.(Node<T>) -> Unit,
    nameComponent: @Composable TreeViewScope<T>.(Node<T>) -> Unit,
) : BaseNode<T>(key, depth, content, name, iconComponent, nameComponent)
