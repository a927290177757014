package io.zaltabex.ui.background

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Dp

@Composable
fun DotPatternBackground(
    dotRadius: Dp,
    dotMargin: Dp,
    dotColor: Color,
    modifier: Modifier = Modifier,
    onDrag: ((dragAmount: Offset) -> Unit)? = null,
    content: @Composable () -> Unit,
) {
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(color = MaterialTheme.colorScheme.surfaceContainerLow)
            // A dot every dotMargin, across and down, over the surface colour and under the rest.
            .drawBehind {
                val step = dotMargin.toPx()
                var x = step
                while (x < size.width) {
                    var y = step
                    while (y < size.height) {
                        drawCircle(dotColor, dotRadius.toPx(), Offset(x, y))
                        y += step
                    }
                    x += step
                }
            },
    ) {
        /**
         * Use separate overlay with transparent pointer input to capture drags.
         *
         * We anchor the overlay via `matchParentSize()` so it does not inflate the
         * parent's measured size and so it tracks the parent's size exactly.
         */
        val handler: PointerInputEventHandler = remember(onDrag) {
            PointerInputEventHandler {
                // dragAmount is the movement since the previous drag event, not since the drag
                // started.
                detectDragGestures { change, dragAmount ->
                    // Consume the change so lower layers don't also handle it.
                    change.consume()
                    // With a null onDrag, drags are still detected and consumed here, just not
                    // reported.
                    onDrag?.invoke(dragAmount)
                }
            }
        }

        // Declared before content(), so content is drawn above it and gets pointer events first.
        // Only drags that land on uncovered background reach this overlay.
        Box(
            modifier = Modifier
                .matchParentSize()
                .pointerInput(Unit, handler),
        )

        /**
         * Content
         */
        content()
    }
}
