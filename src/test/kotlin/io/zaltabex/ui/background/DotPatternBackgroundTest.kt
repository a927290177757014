/*
 * Renders DotPatternBackground on a 200dp box at density 1, so dp values equal pixels. It checks
 * that red is drawn at (100, 100), where both coordinates are multiples of the 20dp argument, and
 * that the surface colour shows at (110, 110). It then checks that a swipe on the clickable
 * content box reports no drag. Finally, a horizontal swipe on the bare background must report only
 * offsets with positive x and zero y.
 */
package io.zaltabex.ui.background

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.test.v2.runComposeUiTest
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

@OptIn(ExperimentalTestApi::class)
class DotPatternBackgroundTest {
    @Test
    fun drawsDotsAndReportsDragsOnBareBackground() = runComposeUiTest {
        // Collects every offset that the onDrag callback receives.
        val drags = mutableListOf<Offset>()
        var surface = Color.Unspecified
        setContent {
            // Read inside composition, since colorScheme is only reachable from a composable; the
            // assertion below compares against it.
            surface = MaterialTheme.colorScheme.surfaceContainerLow
            // Density 1 makes the pixel coordinates in the assertions equal to dp.
            CompositionLocalProvider(LocalDensity provides Density(1f)) {
                DotPatternBackground(4.dp, 20.dp, Color.Red, Modifier.size(200.dp), onDrag = { drags += it }) {
                    // clickable makes the 60dp box take the touch, so gestures that start inside
                    // it never reach the background.
                    Box(Modifier.size(60.dp).testTag("content").clickable {})
                }
            }
        }
        val pixels = onRoot().captureToImage().toPixelMap()
        assertEquals(Color.Red, pixels[100, 100])
        assertEquals(surface, pixels[110, 110])
        // The swipe goes from (10, 10) to (50, 50), staying inside the 60dp content box.
        onNodeWithTag("content").performTouchInput { swipe(Offset(10f, 10f), Offset(50f, 50f)) }
        // The empty list shows the content box's gesture never reached onDrag.
        assertEquals(emptyList(), drags)
        // The swipe starts at (100, 100), outside the 60dp box, and moves only along x, by 60px.
        onRoot().performTouchInput { swipe(Offset(100f, 100f), Offset(160f, 100f)) }
        // Every offset has y == 0 even though the pointer is at y = 100, so the test expects
        // movement amounts rather than positions.
        assertTrue(drags.isNotEmpty() && drags.all { it.x > 0f && it.y == 0f })
    }
}
