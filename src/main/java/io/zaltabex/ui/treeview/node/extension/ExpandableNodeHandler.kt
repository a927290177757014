/*
 * Keeps a node's expanded flag in Compose state so readers recompose on change. setExpanded only
 * forwards both arguments to onToggleExpanded, a no-op until assigned, and never writes
 * isExpandedState itself.
 */
package io.zaltabex.ui.treeview.node.extension

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class ExpandableNodeHandler : ExpandableNode {

    override var isExpandedState by mutableStateOf(false)
    override var onToggleExpanded: (isExpanded: Boolean, maxDepth: Int) -> Unit by mutableStateOf({ _, _ -> })

    override val isExpanded: Boolean
        get() = isExpandedState

    override fun setExpanded(isExpanded: Boolean, maxDepth: Int) {
        onToggleExpanded.invoke(isExpanded, maxDepth)
    }
}
