/*
 * Checks two text editors. EditableText is opened with its Edit icon and reports only when an edit
 * is committed. EditableTextProperty reports each valid value as it is typed. Both tests compare
 * the collected list once at the end, so each step is judged by which values reach it.
 */
package io.zaltabex.ui.text

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performKeyInput
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.pressKey
import androidx.compose.ui.test.v2.runComposeUiTest
import io.zaltabex.editor.validator.ValidateResult
import io.zaltabex.ui.propertyeditor.EditableTextProperty
import kotlin.test.Test
import kotlin.test.assertEquals

@OptIn(ExperimentalTestApi::class)
class EditorsTest {
    @Test
    fun editableTextCommitsValidTextAndCancelsOtherwise() = runComposeUiTest {
        val committed = mutableListOf<String>()
        setContent {
            EditableText(
                initialText = "Old",
                onValueChange = { committed += it },
                validator = { if (it.length > 5) ValidateResult.Failure("Too long") else ValidateResult.Success },
            )
        }
        val field = onNode(hasSetTextAction())
        // Edit opens the field and Done commits "New", the first entry.
        onNodeWithContentDescription("Edit").performClick()
        field.performTextReplacement("New")
        onNodeWithContentDescription("Done").performClick()
        onNodeWithContentDescription("Edit").performClick()
        field.performTextReplacement("Other")
        // Escape drops the edit "Other", so the shown text stays "New" and nothing is committed.
        field.performKeyInput { pressKey(Key.Escape) }
        onNodeWithText("New").assertExists()
        onNodeWithContentDescription("Edit").performClick()
        // The validator accepts " " (length 1 ≤ 5), yet "New" stays and nothing is added, so the
        // editor refuses blank text on its own.
        field.performTextReplacement(" ")
        field.performImeAction()
        onNodeWithText("New").assertExists()
        onNodeWithContentDescription("Edit").performClick()
        // "Far too long" is 12 characters, so the validator fails and shows its message. The field
        // stays open, which is why the next replacement needs no Edit click.
        field.performTextReplacement("Far too long")
        field.performImeAction()
        onNodeWithText("Too long").assertExists()
        field.performTextReplacement("Last")
        // Committing "Last" adds the second entry.
        field.performImeAction()
        assertEquals(listOf("New", "Last"), committed)
    }

    @Test
    fun editableTextPropertyReportsOnlyValidValues() = runComposeUiTest {
        val reported = mutableListOf<String>()
        setContent {
            EditableTextProperty(
                initialValue = "5",
                onValidValueChanged = { reported += it },
                label = "Width",
                validateInput = { if (it.toIntOrNull() != null) ValidateResult.Success else ValidateResult.Failure("Not a number") },
            )
        }
        val field = onNode(hasSetTextAction())
        // The label "Width" is expected in upper case.
        onNodeWithText("WIDTH").assertExists()
        // The initial "5" is never reported; only "12" and, later, "3" pass toIntOrNull. "1x" only
        // shows the error, which is gone again once "3" is typed.
        field.performTextReplacement("12")
        field.performTextReplacement("1x")
        onNodeWithText("Not a number").assertExists()
        field.performTextReplacement("3")
        onNodeWithText("Not a number").assertDoesNotExist()
        assertEquals(listOf("12", "3"), reported)
    }
}
