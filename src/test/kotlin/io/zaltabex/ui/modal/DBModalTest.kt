/*
 * Checks DBModal's dismiss behaviour and its hidden state. With the modal visible, a click on the
 * card must not call onDismissRequest, while a click near the root's top-left corner must call it
 * exactly once. With visible false and no modifier given, the content behind must still be
 * displayed.
 */
package io.zaltabex.ui.modal

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.click
import androidx.compose.ui.test.v2.runComposeUiTest
import androidx.compose.ui.unit.dp
import kotlin.test.Test
import kotlin.test.assertEquals

@OptIn(ExperimentalTestApi::class)
class DBModalTest {
    @Test
    fun scrimClickDismissesAndCardClickDoesNot() = runComposeUiTest {
        // Counts the calls, so the test can tell a single dismiss apart from repeated ones.
        var dismissed = 0
        setContent {
            DBModal(
                visible = true,
                onDismissRequest = { dismissed++ },
                modifier = Modifier.size(800.dp, 600.dp),
                modal = { Text("Card") },
            ) { Text("Behind") }
        }
        // The card click must be handled by the card and must not reach the dismiss handler.
        onNodeWithText("Card").performClick()
        assertEquals(0, dismissed)
        // A point 5px in from the root's top-left corner is expected to be outside the card, on
        // the area that dismisses.
        onRoot().performTouchInput { click(topLeft + Offset(5f, 5f)) }
        // Exactly one call: the single click dismissed the modal once.
        assertEquals(1, dismissed)
    }

    @Test
    fun hiddenModalShowsContentWithDefaultModifier() = runComposeUiTest {
        setContent {
            // Leaving out modifier exercises DBModal's default.
            DBModal(visible = false, onDismissRequest = {}, modal = { Text("Card") }) { Text("Behind") }
        }
        // With the modal hidden, the content behind it must still be shown.
        onNodeWithText("Behind").assertIsDisplayed()
    }
}
