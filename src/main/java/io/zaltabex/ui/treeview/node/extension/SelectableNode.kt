package io.zaltabex.ui.treeview.node.extension

interface SelectableNode {

    val isSelected: Boolean

    /**
     * callback
     *
     * Use for change state will make node recompose.
     */
    var onToggleSelected: (isSelected: Boolean) -> Unit

    /**
     * In SelectableNodeHandler, isSelected reads this and setSelected never writes it.
     */
    var isSelectedState: Boolean

    /**
     * set node is selected
     */
    fun setSelected(isSelected: Boolean)
}
