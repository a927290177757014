/*
 * Stores selection as Compose state so composables reading isSelected recompose when it changes.
 * setSelected delegates to onToggleSelected, which is itself state and ignores its argument by
 * default.
 */
package io.zaltabex.ui.treeview.node.extension

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

class SelectableNodeHandler : SelectableNode {

    override var isSelectedState by mutableStateOf(false)
    override var onToggleSelected: (isSelected: Boolean) -> Unit  by mutableStateOf({ _ -> })

    override val isSelected: Boolean
        get() = isSelectedState

    override fun setSelected(isSelected: Boolean) {
        onToggleSelected.invoke(isSelected)
    }
}
