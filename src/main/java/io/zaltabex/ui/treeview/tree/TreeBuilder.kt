/*
 * Builds the tree in a composition of its own that writes into a TreeApplier, and hands the caller
 * a Tree over the applier's children. Branch and Leaf each emit one node through ComposeNode. On
 * later recompositions, setFields pushes only the arguments that changed onto the existing node.
 * Expansion is driven by state: a branch's expand callback writes isExpandedState and levels,
 * which recomposes the Branch. The Branch then composes or drops its children, and each child gets
 * a TreeScope one level deeper. bind must run on every node, because without it the selection and
 * hover handlers change nothing.
 */
package io.zaltabex.ui.treeview.tree

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposeNode
import androidx.compose.runtime.Composition
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.Updater
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCompositionContext
import androidx.compose.runtime.rememberUpdatedState
import io.zaltabex.ui.treeview.TreeViewScope
import io.zaltabex.ui.treeview.node.BaseNode
import io.zaltabex.ui.treeview.node.BranchNode
import io.zaltabex.ui.treeview.node.LeafNode
import io.zaltabex.ui.treeview.node.Node
import io.zaltabex.ui.treeview.node.TreeApplier

/**
 * Where Branch and Leaf are called: the depth of the nodes made here, and how many levels the
 * parent's last setExpanded asked to expand below it.
 */
class TreeScope<T> internal constructor(internal val depth: Int, internal val expandLevels: Int)

/**
 * Composes [content] into a TreeApplier, in a composition of its own driven by the caller's, and
 * returns the Tree of its nodes. The nodes are emitted flat in display order, so expanding a
 * branch composes its children into Tree.nodes and collapsing removes them. [content] recomposes
 * when the state it reads changes; wrap calls in key(...) so a moved item keeps its node.
 */
@Composable
fun <T : Any> rememberTree(content: @Composable TreeScope<T>.() -> Unit): Tree<T> {
    /**
     * Remembered so every recomposition of the caller feeds the same applier, and the Tree below
     * keeps pointing at the same children.
     */
    val applier = remember { TreeApplier<T>() }
    /**
     * Links the inner composition to the caller's, so it sees the caller's composition locals and
     * is recomposed along with it.
     */
    val parent = rememberCompositionContext()
    /**
     * The composition below is created only once, so it reads content through this state to always
     * run the newest lambda without being rebuilt.
     */
    val currentContent by rememberUpdatedState(content)
    /**
     * The root scope is depth 0 with expandLevels 0, so each top-level Branch calls
     * setExpanded(false, -1) and starts collapsed.
     */
    val composition = remember {
        Composition(applier, parent).apply { setContent { TreeScope<T>(0, 0).currentContent() } }
    }
    /**
     * Disposing the composition when the caller leaves releases the emitted nodes along with it.
     */
    DisposableEffect(composition) { onDispose { composition.dispose() } }
    /**
     * Built once per applier, so callers get the same Tree object on every recomposition.
     */
    return remember(applier) { Tree(applier.children) }
}

/**
 * A node with [children]; they are composed only while it is expanded. A branch that joins the
 * tree while its parent was expanded with maxDepth above 0 starts expanded with one level less.
 */
@Composable
fun <T : Any> TreeScope<T>.Branch(
    content: T,
    name: String = content.toString(),
    key: String = name,
    iconComponent: @Composable TreeViewScope<T>.(Node<T>) -> Unit = {},
    nameComponent: @Composable TreeViewScope<T>.(Node<T>) -> Unit = { Text(it.name) },
    children: @Composable TreeScope<T>.() -> Unit,
) = key(key, depth) {
    // The maxDepth from this branch's last expand call, passed to its children as their
    // expandLevels; being state, a change recomposes the children.
    val levels = remember { mutableIntStateOf(0) }
    // Created once per key/depth slot, so the node keeps its selection, hover and expansion across
    // recompositions; changed arguments arrive through setFields instead.
    val node = remember {
        BranchNode(key, depth, content, name, iconComponent, nameComponent).bind().apply {
            // The callback is set before the setExpanded call below, so that first call already
            // updates isExpandedState and levels.
            onToggleExpanded = { expanded, maxDepth ->
                isExpandedState = expanded
                levels.intValue = maxDepth
            }
            // Example: the parent is expanded with maxDepth 2, so this child gets expandLevels 2
            // and calls setExpanded(true, 1). Its children then call setExpanded(true, 0), and
            // their children call setExpanded(false, -1), so three levels open.
            setExpanded(expandLevels > 0, expandLevels - 1)
        }
    }
    // The factory returns the remembered instance, so the applier holds the same node that the
    // callbacks above update.
    ComposeNode<BranchNode<T>, TreeApplier<T>>(
        factory = { node },
        update = { setFields(content, name, iconComponent, nameComponent) },
    )
    // The children are composed after this branch's ComposeNode, so they follow it in the flat
    // list; their depth is one more than this branch's, and they read levels for their own start
    // state.
    if (node.isExpanded) TreeScope<T>(depth + 1, levels.intValue).children()
}

/**
 * Leaf keeps no state of its own; its node is made by the factory once per key/depth slot and kept
 * until the call leaves the composition.
 */
@Composable
fun <T : Any> TreeScope<T>.Leaf(
    content: T,
    name: String = content.toString(),
    key: String = name,
    iconComponent: @Composable TreeViewScope<T>.(Node<T>) -> Unit = {},
    nameComponent: @Composable TreeViewScope<T>.(Node<T>) -> Unit = { Text(it.name) },
) = key(key, depth) {
    // Wrapping this in key(key, depth) means the same key at two depths gives two separate nodes.
    ComposeNode<LeafNode<T>, TreeApplier<T>>(
        factory = { LeafNode(key, depth, content, name, iconComponent, nameComponent).bind() },
        update = { setFields(content, name, iconComponent, nameComponent) },
    )
}

/**
 * The node handlers only call their callbacks; these make selection and hover change state.
 */
private fun <N : BaseNode<*>> N.bind(): N = apply {
    // Selection is stored only in the node's own state; the tree handlers call this through
    // setSelected.
    onToggleSelected = { isSelectedState = it }
    onToggleHovered = { isHoveredState = it }
}

/**
 * Updater.set runs its block when the node is first created and afterwards only when the value
 * differs from the last composition's, so unchanged arguments leave the node alone.
 */
private fun <T, N : BaseNode<T>> Updater<N>.setFields(
    content: T,
    name: String,
    iconComponent: @Composable TreeViewScope<T>.(Node<T>) -> Unit,
    nameComponent: @Composable TreeViewScope<T>.(Node<T>) -> Unit,
) {
    set(content) { this.content = it }
    set(name) { this.name = it }
    set(iconComponent) { this.iconComponent = it }
    set(nameComponent) { this.nameComponent = it }
}
