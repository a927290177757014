/*
 * An expect declaration, so each platform's actual class provides this applier over nullable
 * Node<T> values, overriding removal, moves and clearing alongside the children list.
 */
package io.zaltabex.ui.treeview.node

import androidx.compose.runtime.AbstractApplier
import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * Applier that keeps the emitted root-level nodes in [children].
 */
internal expect class TreeApplier<T : Any>() : AbstractApplier<Node<T>?> {
    val children: SnapshotStateList<Node<T>>

    override fun remove(index: Int, count: Int)

    override fun move(from: Int, to: Int, count: Int)

    override fun onClear()
}
