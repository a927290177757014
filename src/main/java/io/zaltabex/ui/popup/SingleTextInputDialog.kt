/*
 * Shows a popup with one text field and Dismiss/Confirm buttons, reports the typed text through
 * onTextConfirmed and asks to close through onDismissDialog. The text lives in editedText above
 * the popup, while the popup content holds the latest ValidateResult and derives isFormValid from
 * it. Each keystroke updates both, and that flag gates Enter, the Confirm button and the field's
 * error styling. Escape anywhere in the popup dismisses it, and the text field takes focus once
 * when the popup content first composes.
 */
package io.zaltabex.ui.popup

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.unit.dp

import io.zaltabex.editor.validator.ValidateResult
import io.zaltabex.ui.common.ZaltaBexTheme
import io.zaltabex.ui.modifier.moveFocusOnTab
import io.zaltabex.ui.textfield.SmallOutlinedTextField

import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * A dialog to input a single text.
 *
 * @param textLabel The label of the [SmallOutlinedTextField].
 * @param onTextConfirmed The callback for when the text is confirmed via the confirm button or the Enter key.
 * @param onDismissDialog The callback for when the dialog needs to be dismissed.
 * @param initialValue The initial value for the text input.
 * @param validator Logic that is used to handle validation.
 */
@Composable
fun SingleTextInputDialog(
    textLabel: String,
    onTextConfirmed: (value: String) -> Unit,
    onDismissDialog: () -> Unit,
    initialValue: String? = null,
    validator: ((String) -> ValidateResult)? = null
) {
    // Kept outside the popup content, so the text starts from initialValue, or from an empty
    // string when that is null, and survives recompositions of the popup body.
    var editedText by remember { mutableStateOf(initialValue ?: "") }
    PositionCustomizablePopup(
        onDismissRequest = onDismissDialog,
        onKeyEvent = {
            when {
                // Escape is consumed by returning true after the dismiss callback. Any other key
                // returns false, so it still reaches the focused field or button.
                it.key == Key.Escape -> {
                    onDismissDialog()
                    true
                }

                else -> false
            }
        }
    ) {
        // The three requesters are created once. Only textFieldRef is ever asked for focus here,
        // and the button refs are just attached to their buttons.
        val (textFieldRef, dismissButtonRef, confirmButtonRef) = remember {
            FocusRequester.createRefs()
        }
        // Keyed on Unit, so focus is requested once when the content enters composition, not on
        // every recomposition.
        LaunchedEffect(Unit) { textFieldRef.requestFocus() }
        // With a validator the state starts as a failure and is only replaced in onValueChange.
        // Until the first edit, the form counts as invalid even when initialValue would pass.
        // Without a validator it is null.
        var validateResult by remember {
            mutableStateOf<ValidateResult?>(
                if (validator != null) ValidateResult.Failure("Must not be empty") else null
            )
        }
        // Valid when no validator is set (null) or the last result is Success. derivedStateOf
        // recomputes only when validateResult changes.
        val isFormValid by remember { derivedStateOf { validateResult == null || validateResult is ValidateResult.Success } }
        Surface {
            Column(modifier = Modifier.size(280.dp, 160.dp).padding(16.dp)) {
                SmallOutlinedTextField(
                    value = editedText,
                    onValueChange = {
                        editedText = it
                        validateResult = validator?.invoke(it)
                    },
                    modifier = Modifier
                        .focusRequester(textFieldRef)
                        .moveFocusOnTab()
                        .onKeyEvent { keyEvent ->
                            when {
                                // Enter confirms only for non-empty, valid text. Any other key, or
                                // a rejected Enter, returns false, so the event is not consumed.
                                keyEvent.key != Key.Enter || editedText.isEmpty() || !isFormValid -> false
                                else -> {
                                    onTextConfirmed(editedText)
                                    true
                                }
                            }
                        }
                        .fillMaxWidth(),
                    label = { Text(textLabel, style = MaterialTheme.typography.bodySmall, modifier = Modifier.alpha(.8f)) },
                    supportingText = validateResult.let { item ->
                        if (item is ValidateResult.Failure) {
                            { Text(item.message) }
                        } else {
                            {}
                        }
                    },
                    isError = isFormValid.not(),
                    singleLine = true
                )

                Row(modifier = Modifier.padding(top = 16.dp)) {
                    // Takes all free width so both buttons sit at the right edge of the row.
                    Spacer(Modifier.weight(1f))
                    TextButton(
                        onDismissDialog,
                        modifier = Modifier.padding(end = 16.dp).focusRequester(dismissButtonRef)
                    ) { Text("Dismiss") }
                    // Gated only by isFormValid, not by emptiness. With no validator, the button
                    // also confirms an empty string, which Enter would not.
                    OutlinedButton(
                        onClick = { onTextConfirmed(editedText) },
                        enabled = isFormValid,
                        modifier = Modifier.focusRequester(confirmButtonRef)
                    ) { Text("Confirm") }
                }
            }
        }
    }
}

/**
 * Previews of the same dialog in light and dark theme, without and with a validator, all with
 * no-op callbacks.
 */
@Preview
@Composable
fun SingleTextInputDialogPreview_Light() = ThemedSingleTextInputDialogPreview(false)

@Preview
@Composable
fun SingleTextInputDialogPreview_Dark() = ThemedSingleTextInputDialogPreview(true)

@Preview
@Composable
fun SingleTextInputDialogWithValidatorPreview_Light() = ThemedSingleTextInputDialogWithValidatorPreview(false)

@Preview
@Composable
fun SingleTextInputDialogWithValidatorPreview_Dark() = ThemedSingleTextInputDialogWithValidatorPreview(true)

/**
 * Without a validator, isFormValid is always true, so Confirm starts enabled with "old value".
 */
@Composable
private fun ThemedSingleTextInputDialogPreview(useDarkTheme: Boolean) {
    ZaltaBexTheme(useDarkTheme) {
        SingleTextInputDialog(
            onTextConfirmed = {},
            onDismissDialog = {},
            textLabel = "this is label",
            initialValue = "old value"
        )
    }
}

@Composable
private fun ThemedSingleTextInputDialogWithValidatorPreview(useDarkTheme: Boolean) {
    ZaltaBexTheme(useDarkTheme) {
        SingleTextInputDialog(
            onTextConfirmed = {},
            onDismissDialog = {},
            textLabel = "this is label",
            initialValue = "old value",
            validator = {
                when {
                    // Example: "old value" has 9 characters, so any edit shorter than 20 shows "At
                    // least 20" and keeps Confirm disabled. At 20 characters the result becomes
                    // Success.
                    it.length >= 20 -> ValidateResult.Success
                    else -> ValidateResult.Failure("At least 20")
                }
            }
        )
    }
}
