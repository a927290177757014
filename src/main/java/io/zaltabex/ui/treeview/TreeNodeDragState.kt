/*
 * Tracks a drag inside one tree: the dragged node, the cursor position and the node bounds that
 * callers register in nodeEntries. updateDropTarget hit-tests a cursor point against those bounds,
 * skipping the dragged key, and stores the chosen node and placement. The three properties are
 * Compose state, so changing them recomposes readers, but nodeEntries is a plain map and does not.
 * clear resets only the state, so registered bounds survive between drags.
 */
package io.zaltabex.ui.treeview

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import io.zaltabex.ui.treeview.node.BranchNode
import io.zaltabex.ui.treeview.node.Node

class TreeNodeDragState<T> {
    var draggedNode: Node<T>? by mutableStateOf(null)
    var dropTarget: NodeDropTarget<T>? by mutableStateOf(null)
    var cursorPosition by mutableStateOf(Offset.Zero) // 全局坐标
    
    // 存储节点的坐标
    // Key: nodeKey, Value: Pair(Node Object, Bounds)
    val nodeEntries = mutableMapOf<String, Pair<Node<T>, Rect>>()

    val isDragging: Boolean get() = draggedNode != null

    fun clear() {
        draggedNode = null
        dropTarget = null
        cursorPosition = Offset.Zero
    }

    data class NodeDropTarget<T>(
        val node: Node<T>,
        val placement: NodeDropPlacement
    )
    
    // 查找命中节点
    fun updateDropTarget(globalCursorPos: Offset, draggedKey: String) {
        // 遍历所有注册的节点，跳过正在拖动的节点
        for ((key, entry) in nodeEntries) {
            // Skipping the dragged key stops a node from becoming its own drop target.
            if (key == draggedKey) continue
            
            val (node, bounds) = entry
            // The map keeps insertion order, so where bounds overlap the earliest registered node
            // wins.
            if (bounds.contains(globalCursorPos)) {
                // 计算相对位置
                val relativeY = globalCursorPos.y - bounds.top
                val height = bounds.height
                
                // With height 40, a cursor 20 below the top gives INSIDE on a branch (12 < 20 <
                // 28) but AFTER on a leaf, since 20 is not under 20.
                val placement = when {
                    // Branch 的中间 40% -> Inside
                    node is BranchNode<*> && relativeY > height * 0.3f && relativeY < height * 0.7f -> NodeDropPlacement.INSIDE
                    // 其余按上下半部分 -> Before / After
                    relativeY < height / 2 -> NodeDropPlacement.BEFORE
                    else -> NodeDropPlacement.AFTER
                }
                
                dropTarget = NodeDropTarget(node, placement)
                return
            }
        }
        dropTarget = null
    }
}
