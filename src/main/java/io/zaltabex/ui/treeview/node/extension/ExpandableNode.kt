package io.zaltabex.ui.treeview.node.extension

interface ExpandableNode {

    val isExpanded: Boolean

    /**
     * callback
     *
     * Use for change state will make node recompose.
     */
    var onToggleExpanded: (isExpanded: Boolean, maxDepth: Int) -> Unit
    /**
     * In ExpandableNodeHandler, isExpanded reads this and setExpanded never writes it.
     */
    var isExpandedState: Boolean

    /**
     * set node is expanding
     */
    fun setExpanded(isExpanded: Boolean, maxDepth: Int)

}
