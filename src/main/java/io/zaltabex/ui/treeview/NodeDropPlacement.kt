/*
 * Where a dropped node goes relative to the node under the cursor.
 */
package io.zaltabex.ui.treeview

enum class NodeDropPlacement {
    BEFORE,
    AFTER,
    INSIDE
}
