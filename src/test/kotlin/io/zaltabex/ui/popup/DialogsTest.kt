/*
 * Drives two dialogs through the Compose UI test harness and counts the callbacks they fire. Each
 * test sets the content once and acts on nodes found by their text or by their set-text action.
 * The tallies are checked only at the end, so the effect of every step shows up as one entry in a
 * counter or list.
 */
package io.zaltabex.ui.popup

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.v2.runComposeUiTest
import io.zaltabex.editor.validator.ValidateResult
import kotlin.test.Test
import kotlin.test.assertEquals

@OptIn(ExperimentalTestApi::class)
class DialogsTest {
    @Test
    fun licenseDialogListsLibrariesAndClosesOnButtonAndEscape() = runComposeUiTest {
        var closed = 0
        setContent { LicenseDialog(listOf(Library("Okio", "com.squareup.okio", "3.16.0"))) { closed++ } }
        onNodeWithText("Open source licenses").assertExists()
        onNodeWithText("Okio").assertExists()
        onNodeWithText("com.squareup.okio:3.16.0").assertExists()
        // Clicking Close and pressing Escape each call the dismiss lambda once, which brings
        // closed to 2.
        onNodeWithText("Close").performClick()
        onNodeWithText("Okio").performKeyInput { keyDown(Key.Escape) }
        assertEquals(2, closed)
    }

    @Test
    fun singleTextInputDialogConfirmsOnlyValidText() = runComposeUiTest {
        val confirmed = mutableListOf<String>()
        var dismissed = 0
        setContent {
            SingleTextInputDialog(
                textLabel = "Name",
                onTextConfirmed = { confirmed += it },
                onDismissDialog = { dismissed++ },
                initialValue = "ab",
                validator = { if (it.length >= 3) ValidateResult.Success else ValidateResult.Failure("At least 3") },
            )
        }
        val field = onNode(hasSetTextAction())
        // This runs before any edit: with initialValue "ab", the expected message is "Must not be
        // empty", not the validator's own "At least 3", and Confirm starts disabled.
        onNodeWithText("Must not be empty").assertExists()
        onNodeWithText("Confirm").assertIsNotEnabled()
        field.performTextReplacement("xy")
        onNodeWithText("At least 3").assertExists()
        // Enter on the invalid "xy" must not confirm, or confirmed would also hold "xy".
        field.performKeyInput { pressKey(Key.Enter) }
        field.performTextReplacement("xyz")
        onNodeWithText("Confirm").assertIsEnabled()
        // A bare keyDown of Enter is enough to confirm "xyz", and the Confirm click confirms it
        // again, giving ["xyz", "xyz"].
        field.performKeyInput { keyDown(Key.Enter) }
        onNodeWithText("Confirm").performClick()
        // The Dismiss click and the Escape key each count one dismissal, for 2 in all.
        onNodeWithText("Dismiss").performClick()
        field.performKeyInput { keyDown(Key.Escape) }
        assertEquals(listOf("xyz", "xyz"), confirmed)
        assertEquals(2, dismissed)
    }
}
