package io.zaltabex.ui.treeview.node.extension

interface HoverableNode {

    val isHovered: Boolean

    /**
     * callback
     *
     * Use for change state will make node recompose.
     */
    var onToggleHovered: (isHovered: Boolean) -> Unit

    /**
     * In HoverableNodeHandler, isHovered reads this and setHovered never writes it.
     */
    var isHoveredState: Boolean

    /**
     * set node is hovering
     */
    fun setHovered(isHovered: Boolean)
}
