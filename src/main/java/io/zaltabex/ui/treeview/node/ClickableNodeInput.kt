/*
 * Turns raw pointer events on one tree node into click, double-click, right-click and
 * drag-to-reorder callbacks on the view scope. One loop reads each event, records which button
 * went down and where, and turns a primary press into a drag once it moves far enough. On release
 * it either completes the drop or dispatches a click. A single click waits the double-click
 * threshold in a launched job, so a second release inside that window can cancel it and fire a
 * double-click instead.
 */
package io.zaltabex.ui.treeview.node

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.changedToDownIgnoreConsumed
import androidx.compose.ui.input.pointer.changedToUpIgnoreConsumed
import androidx.compose.ui.input.pointer.isCtrlPressed
import androidx.compose.ui.input.pointer.isMetaPressed
import androidx.compose.ui.input.pointer.isPrimaryPressed
import androidx.compose.ui.input.pointer.isSecondaryPressed
import androidx.compose.ui.input.pointer.isShiftPressed
import io.zaltabex.ui.treeview.TreeViewScope
import kotlin.time.Clock
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

suspend fun <T : Any> PointerInputScope.clickableNodeInput(
    viewScope: TreeViewScope<T>,
    node: Node<T>,
    doubleClickThreshold: Long,
) = coroutineScope {
    awaitPointerEventScope {
        // Zero means no first click is waiting; it is reset after a double-click so a third quick
        // release starts a new pair.
        var lastClickTime = 0L
        var clickJob: Job? = null
        var pressedButton: PointerButton? = null
        var pressPosition: Offset? = null
        var dragging = false
        val dragThreshold = 8f

        while (true) {
            val event = awaitPointerEvent()
            // Only the first pointer change is tracked; events without changes are skipped.
            val change = event.changes.firstOrNull() ?: continue
            if (change.isConsumed) continue

            if (change.changedToDownIgnoreConsumed()) {
                // Any other button leaves this null, so its release dispatches nothing.
                pressedButton = when {
                    event.buttons.isPrimaryPressed -> PointerButton.Primary
                    event.buttons.isSecondaryPressed -> PointerButton.Secondary
                    else -> null
                }
                if (pressedButton == PointerButton.Primary) {
                    pressPosition = change.position
                }
            }

            // Drag detection for reordering
            val ds = viewScope.dragState
            if (ds != null && !dragging && pressedButton == PointerButton.Primary && pressPosition != null) {
                val delta = change.position - pressPosition
                // A move of (6, 6) is about 8.49 px and starts a drag; (5, 5) is about 7.07 px and
                // does not.
                if (delta.getDistance() > dragThreshold) {
                    dragging = true
                    ds.draggedNode = node
                    // A single click still pending from an earlier release is dropped once the
                    // drag begins.
                    clickJob?.cancel()
                }
            }

            // Update cursor position and drop target during drag
            if (dragging && ds != null) {
                val bounds = ds.nodeEntries[node.key]?.second
                if (bounds != null) {
                    // The change position is local to the node, so the node's recorded top-left is
                    // added to place the cursor in the bounds' coordinate space.
                    val globalPos = bounds.topLeft + change.position
                    ds.cursorPosition = globalPos
                    ds.updateDropTarget(globalPos, node.key)
                }
            }

            if (change.changedToUpIgnoreConsumed()) {
                val now = Clock.System.now().toEpochMilliseconds()
                val timeSince = now - lastClickTime
                val modifiers = event.keyboardModifiers
                val isCtrlOrMeta = (modifiers.isCtrlPressed || modifiers.isMetaPressed)
                val isShift = modifiers.isShiftPressed

                // Every release cancels the pending single click, which is what lets the
                // double-click branch suppress it.
                clickJob?.cancel()

                if (dragging) {
                    // Complete the drop (if valid target and not self)
                    val target = ds?.dropTarget
                    // Dropping a node onto itself only ends the drag.
                    if (target != null && target.node.key != node.key) {
                        viewScope.onMoveNode?.invoke(node, target.node, target.placement)
                    }
                    ds?.clear()
                    dragging = false
                    pressPosition = null
                } else when (pressedButton) {
                    PointerButton.Primary -> {
                        // With a 300 ms threshold, a second release 200 ms after the first fires a
                        // double-click, and the first click's job was cancelled above.
                        if (timeSince < doubleClickThreshold) {
                            viewScope.onDoubleClick?.invoke(node)
                            lastClickTime = 0L
                        } else {
                            // The job runs in the surrounding coroutine scope, so it is cancelled
                            // if pointer input ends.
                            clickJob = launch {
                                delay(doubleClickThreshold)
                                viewScope.onClick?.invoke(node, isCtrlOrMeta, isShift)
                            }
                            lastClickTime = now
                        }
                    }
                    PointerButton.Secondary -> {
                        viewScope.onRightClick?.invoke(node)
                    }

                    else -> {}
                }
                pressedButton = null
                change.consume()
            }
        }
    }
}
