/*
 * Common shape of every tree entry: its key, content, display state and the composable slots that
 * draw its icon and name.
 */
package io.zaltabex.ui.treeview.node

import androidx.compose.runtime.Composable
import io.zaltabex.ui.treeview.TreeViewScope

sealed interface Node<T> {
    val key: String
    val content: T
    val name: String
    val depth: Int
    val isSelected: Boolean
    val isHovered: Boolean
    val iconComponent: @Composable TreeViewScope<T>.(Node<T>) -> Unit
    val nameComponent: @Composable TreeViewScope<T>.(Node<T>) -> Unit
}
