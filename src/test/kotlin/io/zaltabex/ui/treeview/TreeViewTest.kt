/*
 * Exercises TreeView over the small tree built by sample(): branch a, holding leaf a1 and branch
 * a2 (with leaf a21), followed by leaf b. Tests read the visible rows through rows(), which orders
 * text nodes by their top edge. Mouse drags locate rows through bounds(). Expansion, keyboard
 * navigation, click callbacks and in-tree and external drags are each checked through the tree's
 * state or through the lists the callbacks fill. dropPlacementRules instead calls the drag states'
 * updateDropTarget directly, using hand-set row rectangles.
 */
package io.zaltabex.ui.treeview

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.click
import androidx.compose.ui.test.doubleClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performMouseInput
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.requestFocus
import androidx.compose.ui.test.rightClick
import androidx.compose.ui.test.v2.runComposeUiTest
import androidx.compose.ui.unit.dp
import io.zaltabex.ui.treeview.NodeDropPlacement.AFTER
import io.zaltabex.ui.treeview.NodeDropPlacement.BEFORE
import io.zaltabex.ui.treeview.NodeDropPlacement.INSIDE
import io.zaltabex.ui.treeview.node.BranchNode
import io.zaltabex.ui.treeview.node.LeafNode
import io.zaltabex.ui.treeview.node.Node
import io.zaltabex.ui.treeview.tree.Branch
import io.zaltabex.ui.treeview.tree.Leaf
import io.zaltabex.ui.treeview.tree.Tree
import io.zaltabex.ui.treeview.tree.rememberTree
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

@OptIn(ExperimentalTestApi::class)
class TreeViewTest {
    @Composable
    private fun sample(): Tree<String> = rememberTree {
        Branch("a") {
            Leaf("a1")
            Branch("a2") { Leaf("a21") }
        }
        Leaf("b")
    }

    /** The shown rows' names, top to bottom. */
    private fun ComposeUiTest.rows() = onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text))
        .fetchSemanticsNodes().sortedBy { it.boundsInRoot.top }
        .joinToString(",") { it.config[SemanticsProperties.Text].joinToString() }

    /**
     * Bounds are in root coordinates, so the drag test can take the difference between two rows.
     */
    private fun ComposeUiTest.bounds(name: String) = onNodeWithText(name).fetchSemanticsNode().boundsInRoot

    @Test
    fun rowsFollowExpandAndCollapse() = runComposeUiTest {
        lateinit var tree: Tree<String>
        setContent {
            tree = sample()
            TreeView(tree, Modifier.testTag("tree"))
        }
        // The tree starts collapsed, showing only the top-level rows.
        assertEquals("a,b", rows())
        // onNodeWithContentDescription needs exactly one match, and only a has an expander at this
        // point, because b is a leaf.
        onNodeWithContentDescription("Tap to expand").performClick()
        assertEquals("a,a1,a2,b", rows())
        // Double-clicking a branch row toggles it, so a2 opens and a21 appears.
        onNodeWithText("a2").performMouseInput { doubleClick() }
        assertEquals("a,a1,a2,a21,b", rows())
        // Collapsing a hides a2's rows along with it.
        onNodeWithText("a").performMouseInput { doubleClick() }
        assertEquals("a,b", rows())
        // maxDepth 1 also expands the branches one level below.
        runOnIdle { (tree.nodes[0] as BranchNode).setExpanded(true, 1) }
        assertEquals("a,a1,a2,a21,b", rows())
        val tree0 = onNodeWithTag("tree")
        // Focus goes to the tree node so that the arrow keys reach it.
        tree0.requestFocus()
        // Down then Left collapses a, so the first Down after focusing lands on a, and Left closes
        // the selected branch.
        tree0.performKeyInput { pressKey(Key.DirectionDown); pressKey(Key.DirectionLeft) }
        assertEquals("a,b", rows())
        // Right reopens a, and the two Downs walk to a1 and then a2.
        tree0.performKeyInput { pressKey(Key.DirectionRight); pressKey(Key.DirectionDown); pressKey(Key.DirectionDown) }
        tree0.performKeyInput { pressKey(Key.DirectionRight) }
        assertEquals("a,a1,a2,a21,b", rows())
        assertEquals(listOf("a2"), tree.nodes.filter { it.isSelected }.map { it.name })
        // Up moves the selection to a1. Right on a leaf changes nothing, and a1 stays the only
        // selected node.
        tree0.performKeyInput { pressKey(Key.DirectionUp); pressKey(Key.DirectionRight) }
        assertEquals(listOf("a1"), tree.nodes.filter { it.isSelected }.map { it.name })
    }

    @Test
    fun clicksReachTheirCallbacksWithTheirNode() = runComposeUiTest {
        val log = mutableListOf<String>()
        setContent {
            TreeView(
                sample(),
                onClick = { node, _, _ -> log += "click ${node.name}" },
                onDoubleClick = { log += "double ${it.name}" },
                onRightClick = { log += "right ${it.name}" },
            )
        }
        // The clock is advanced after each step so that the clicks on a and on b are not taken as
        // one gesture.
        onNodeWithText("a").performMouseInput { click() }
        mainClock.advanceTimeBy(1000)
        onNodeWithText("b").performMouseInput { doubleClick() }
        onNodeWithText("b").performMouseInput { rightClick() }
        mainClock.advanceTimeBy(1000)
        // The double click on b yields only "double b" and no "click b" entries.
        assertEquals(listOf("click a", "double b", "right b"), log)
    }

    @Test
    fun draggingARowOntoAnotherMovesItByWhereItIsDropped() = runComposeUiTest {
        val moves = mutableListOf<String>()
        setContent {
            TreeView(sample(), onMoveNode = { node, target, placement -> moves += "${node.name}>${target.name}:$placement" })
        }
        // Expanding a first gives the drag rows a1 and a2 to work with.
        onNodeWithContentDescription("Tap to expand").performClick()
        // The drag targets assume 32dp rows.
        val row = with(density) { 32.dp.toPx() }
        // Drags the named row to the given fraction of the target row's height.
        fun drag(from: String, to: String, fraction: Float) {
            val start = bounds(from)
            // The target is the centre shifted by (fraction − 0.5) rows. At 1px per dp, fraction
            // 0.1 lands 12.8px above the centre, which is 3.2px below the top.
            val target = bounds(to).center.let { Offset(it.x, it.y + (fraction - 0.5f) * row) }
            onNodeWithText(from).performMouseInput {
                moveTo(center)
                press()
                // Mouse input coordinates are relative to the dragged node, so the start row's
                // top-left is subtracted from the root position.
                moveTo(target - start.topLeft)
                release()
            }
        }
        // a's middle gives INSIDE, the top 10% of b gives BEFORE and the bottom 10% of a2 gives
        // AFTER. Dropping b on itself reports nothing, which leaves three moves.
        drag("b", "a", 0.5f)
        drag("a1", "b", 0.1f)
        drag("b", "a2", 0.9f)
        drag("b", "b", 0.5f)
        assertEquals(listOf("b>a:INSIDE", "a1>b:BEFORE", "b>a2:AFTER"), moves)
    }

    @Test
    fun externalDragEndingOverARowDropsThereAndClearCancels() = runComposeUiTest {
        // The external drag is simulated by setting the state's fields, with no real pointer
        // involved.
        val ext = ExternalTreeDragState()
        val drops = mutableListOf<String>()
        setContent { TreeView(sample(), externalDragState = ext, onExternalDrop = { key, p -> drops += "$key:$p" }) }
        val b = bounds("b")
        // Each runOnIdle first waits for the UI to go idle, so the tree sees the drag start before
        // it ends.
        runOnIdle {
            ext.isDragging = true
            ext.cursorWindowPosition = b.center
        }
        // Ending the drag over b's centre, which is 50% of its height, drops there as INSIDE. The
        // key printed is "b".
        runOnIdle { ext.isDragging = false }
        runOnIdle {
            ext.isDragging = true
            ext.cursorWindowPosition = bounds("a").center
        }
        // clear() ends the second drag, the one over a, without any drop, so only one entry is
        // recorded.
        runOnIdle { ext.clear() }
        waitForIdle()
        assertEquals(listOf("b:INSIDE"), drops)
    }

    @Test
    fun dropPlacementRules() {
        val icon: @Composable TreeViewScope<String>.(Node<String>) -> Unit = {}
        val branch = BranchNode("a", 0, "a", "a", icon, icon)
        val leaf = LeafNode("b", 0, "b", "b", icon, icon)
        val inTree = TreeNodeDragState<String>()
        val ext = ExternalTreeDragState()
        // a spans y 100–140, so its INSIDE band is 112–128: y 110 falls before it and y 135 after
        // it. b spans 140–180 and splits at 160, so 155 gives BEFORE and 165 gives AFTER.
        inTree.nodeEntries["a"] = branch to Rect(0f, 100f, 100f, 140f)
        inTree.nodeEntries["b"] = leaf to Rect(0f, 140f, 100f, 180f)
        // External entries hold only rectangles. Here b's INSIDE band is 152–168, so y 145, 160
        // and 175 give BEFORE, INSIDE and AFTER.
        ext.nodeEntries["b"] = Rect(0f, 140f, 100f, 180f)
        // The default dragged key "x" matches no entry.
        fun inTree(y: Float, dragged: String = "x") =
            inTree.run { updateDropTarget(Offset(50f, y), dragged); dropTarget?.let { "${it.node.key}:${it.placement}" } }
        fun ext(y: Float) = ext.run { updateDropTarget(Offset(50f, y)); dropTarget?.let { "${it.nodeKey}:${it.placement}" } }
        // A branch takes INSIDE in its middle 40%, a leaf never; the rest splits at half height.
        assertEquals(listOf("a:BEFORE", "a:INSIDE", "a:AFTER", "b:BEFORE", "b:AFTER"), listOf(110f, 120f, 135f, 155f, 165f).map { inTree(it) })
        // Dragging a over itself yields no target.
        assertNull(inTree(120f, dragged = "a"))
        // y 300 lies below every row, so there is no target.
        assertNull(inTree(300f))
        // External drags take INSIDE on any node, between 30% and 70%.
        assertEquals(listOf("b:BEFORE", "b:INSIDE", "b:AFTER"), listOf(145f, 160f, 175f).map { ext(it) })
        assertNull(ext(300f))
    }
}
