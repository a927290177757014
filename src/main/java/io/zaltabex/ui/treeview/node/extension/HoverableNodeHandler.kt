/*
 * Holds the hover flag as Compose state, which isHovered reads. setHovered only calls
 * onToggleHovered, a no-op until replaced, so it changes nothing by itself.
 */
package io.zaltabex.ui.treeview.node.extension

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class HoverableNodeHandler : HoverableNode {

    override var isHoveredState by mutableStateOf(false)
    override var onToggleHovered: (isHovered: Boolean) -> Unit by mutableStateOf({ _ -> })

    override val isHovered: Boolean
        get() = isHoveredState

    override fun setHovered(isHovered: Boolean) {
        onToggleHovered.invoke(isHovered)
    }
}
