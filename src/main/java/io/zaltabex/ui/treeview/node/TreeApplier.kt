package io.zaltabex.ui.treeview.node

import androidx.compose.runtime.AbstractApplier
import androidx.compose.runtime.mutableStateListOf

/**
 * Applier that keeps the emitted root-level nodes in [children].
 *
 * Only operations on the root are supported; each one checks that no
 * nested node is current.
 */
internal actual class TreeApplier<T : Any> actual constructor() : AbstractApplier<Node<T>?>(null) {
    /** The root-level nodes managed by this applier. */
    actual val children = mutableStateListOf<Node<T>>()

    override fun insertTopDown(index: Int, instance: Node<T>?) {
        checkNotNull(instance)
        // Only root-level nodes are supported, so this throws IllegalStateException if a nested
        // node is current.
        check(current == null)
        children.add(index, instance)
    }

    /**
     * Left empty because insertTopDown already adds the node; adding it here as well would insert
     * it twice.
     */
    override fun insertBottomUp(index: Int, instance: Node<T>?) {
        // Insertion is handled top-down.
    }

    actual override fun remove(index: Int, count: Int) {
        check(current == null)
        // removeRange excludes its end, so index 2 and count 3 remove positions 2, 3 and 4.
        children.removeRange(index, index + count)
    }

    actual override fun move(from: Int, to: Int, count: Int) {
        check(current == null)
        // The move helper works on MutableList of the applier's node type, which is nullable, so
        // the list is cast.
        @Suppress("UNCHECKED_CAST")
        (children as MutableList<Node<T>?>).move(from, to, count)
    }

    actual override fun onClear() {
        check(current == null)
        children.clear()
    }
}
