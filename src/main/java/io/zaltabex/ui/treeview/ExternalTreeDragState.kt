package io.zaltabex.ui.treeview

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect

/**
 * Holds the live drag state for an external (cross-tree) drag gesture.
 *
 * Trees register their node bounds in [nodeEntries] and read the shared
 * cursor position and [dropTarget] from here.
 */
class ExternalTreeDragState {

    var isDragging by mutableStateOf(false)

    /** Cursor position during the drag, in the same space as the bounds in [nodeEntries]. */
    var cursorWindowPosition by mutableStateOf(Offset.Zero)

    /**
     * Bounds of the registered nodes.
     * Keys are `nodeKey` strings, values are the node [Rect]s.
     * NOT observable state — mutating it does not trigger recomposition.
     */
    val nodeEntries = mutableMapOf<String, Rect>()

    // ── Lifecycle ─────────────────────────────────────────────────

    fun clear() {
        // Registered node bounds in nodeEntries are kept, so trees need not re-register them after
        // each drag.
        isDragging = false
        cursorWindowPosition = Offset.Zero
        dropTarget = null
    }

    // ── Drop-target resolution ────────────────────────────────────

    data class ExternalDropTarget(
        val nodeKey: String,
        val placement: NodeDropPlacement,
    )

    var dropTarget: ExternalDropTarget? by mutableStateOf(null)

    /**
     * Called when the pointer moves during an external drag.
     * Scans [nodeEntries] for the first node whose bounds contain
     * [cursorPos] and updates [dropTarget].
     */
    fun updateDropTarget(cursorPos: Offset) {
        /**
         * mutableMapOf keeps insertion order, so when bounds overlap, the node registered first
         * wins.
         */
        for ((key, bounds) in nodeEntries) {
            if (bounds.contains(cursorPos)) {
                val relativeY = cursorPos.y - bounds.top
                val height = bounds.height
                // Unlike the in-tree rule, any node can take INSIDE. With top 100 and height 40: y
                // 110 gives BEFORE (10 < 12), y 130 gives AFTER (30 > 28), and y 112 to 128 gives
                // INSIDE.
                val placement = when {
                    relativeY < height * 0.3f -> NodeDropPlacement.BEFORE
                    relativeY > height * 0.7f -> NodeDropPlacement.AFTER
                    else -> NodeDropPlacement.INSIDE
                }
                dropTarget = ExternalDropTarget(nodeKey = key, placement = placement)
                return
            }
        }
        /**
         * Reached on a miss or an empty map, so a stale target never outlives the cursor leaving
         * all nodes.
         */
        dropTarget = null
    }
}
