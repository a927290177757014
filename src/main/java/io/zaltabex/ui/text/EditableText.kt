/*
 * A composable text chip that shows a value as read-only until its edit button is pressed, then
 * lets the user change a draft copy, checks it, and either commits it through onValueChange or
 * throws it away. State is split into the committed text, the draft tempText, the isEditable mode
 * flag and the latest validationResult. Pressing Edit copies text into the draft and focuses the
 * field. Typing updates and re-validates the draft, the IME Done action or the check button
 * commits, and Escape cancels. drawUnderline marks edit mode with a line whose colour follows the
 * validation result.
 */
package io.zaltabex.ui.text

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.zaltabex.editor.validator.InputValidator
import io.zaltabex.editor.validator.ValidateResult
import io.zaltabex.ui.icon.ZaltaBexIcon
import io.zaltabex.ui.icon.ZaltaBexIconButton

/**
 * An editable text component that can toggle between display and edit modes.
 *
 * This composable displays text with an edit icon and allows users to switch into
 * an editing state where they can modify the text content, validate the input,
 * and save changes.
 *
 */
@Composable
fun EditableText(
    initialText: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    allowEmptyText: Boolean = false,
    validator: InputValidator? = null,
    textColor: Color? = null,
    textStyle: TextStyle = TextStyle(
        color = MaterialTheme.colorScheme.onSurface,
        fontSize = 13.sp,
        fontWeight = FontWeight.Medium
    )
) {
    // Keyed on initialText, so when the caller passes a new value the committed text resets to it
    // on the next composition.
    var text by remember(initialText) { mutableStateOf(initialText) }
    var isEditable by remember { mutableStateOf(false) }
    // Also keyed on initialText, so the draft resets together with text; at creation text still
    // equals initialText.
    var tempText by remember(initialText) { mutableStateOf(text) }
    // Not keyed, so it survives initialText changes and edit sessions; only a later validate call
    // replaces it.
    var validationResult by remember { mutableStateOf<ValidateResult>(ValidateResult.Success) }

    val focusRequester = remember { FocusRequester() }
    val interactionSource = remember { MutableInteractionSource() }
    val focusManager = LocalFocusManager.current

    // textColor overrides just the colour, keeping the size and weight of textStyle.
    val finalTextStyle = if (textColor != null) {
        textStyle.copy(color = textColor)
    } else {
        textStyle
    }

    // Discards the draft by copying the committed text back, leaves edit mode and drops focus;
    // onValueChange is not called.
    val onCancelEdit = {
        tempText = text
        isEditable = false
        focusManager.clearFocus()
    }

    // The validator result is stored first, but the blank check wins regardless of it. For
    // example, with allowEmptyText false a draft of "   " cancels and reverts. With allowEmptyText
    // true, no validator and draft "", the result is Success and "" is committed. On Failure
    // nothing changes, so the field stays editable with the error shown.
    val onCommitChange = {
        val result = validator?.validate(tempText) ?: ValidateResult.Success
        validationResult = result

        if (!allowEmptyText && tempText.isBlank()) {
            onCancelEdit()
        } else if (result is ValidateResult.Success) {
            text = tempText
            isEditable = false
            focusManager.clearFocus()
            // Runs after text is updated, so the callback receives the newly committed value.
            onValueChange.invoke(text)
        }
    }

    // The draft is refreshed from text before focus is requested. The field stops being readOnly
    // once isEditable triggers recomposition.
    val onEditClick: () -> Unit = {
        isEditable = true
        tempText = text
        focusRequester.requestFocus()
    }

    // Escape while editing discards the pending text
    val onPreviewKey = { keyEvent: KeyEvent ->
        if (
            isEditable &&
            keyEvent.type == KeyEventType.KeyDown &&
            keyEvent.key == Key.Escape
        ) {
            // Returning true consumes the key so the text field never handles this Escape press.
            onCancelEdit()
            true
        } else {
            false
        }
    }

    // Without a validator the stored result is left as it was; with one, every keystroke
    // re-validates the draft.
    val onTextChange: (String) -> Unit = { newText ->
        tempText = newText
        validator?.let {
            validationResult = it.validate(newText)
        }
    }

    // The keyboard's Done action goes through the same commit path as the check button.
    val actions = KeyboardActions(onDone = { onCommitChange.invoke() })

    val primaryColor = MaterialTheme.colorScheme.primary
    val errorColor = MaterialTheme.colorScheme.error
    // Drives only the underline colour: error colour on Failure, primary otherwise.
    val indicatorColor = if (validationResult is ValidateResult.Failure)
        errorColor
    else
        primaryColor

    Column(modifier = modifier) {
        Row(
            modifier = Modifier
                .clip(RoundedCornerShape(6.dp))
                .background(
                    color = MaterialTheme.colorScheme.surfaceVariant
                        .copy(alpha = 0.6f)
                )
                .border(
                    width = 0.5.dp,
                    color = MaterialTheme.colorScheme.outlineVariant,
                    shape = RoundedCornerShape(6.dp)
                )
                .height(28.dp)
                .padding(horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Box(contentAlignment = Alignment.CenterStart) {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The field is always composed and only toggles readOnly, so focusRequester
                    // stays attached in both modes. The decorationBox adds nothing around the
                    // inner field.
                    BasicTextField(
                        value = tempText,
                        onValueChange = onTextChange,
                        modifier = Modifier
                            .focusRequester(focusRequester)
                            .defaultMinSize(minWidth = Dp.Unspecified)
                            .drawUnderline(isEditable, indicatorColor)
                            .onPreviewKeyEvent(onPreviewKey),
                        readOnly = !isEditable,
                        textStyle = finalTextStyle,
                        keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Done),
                        keyboardActions = actions,
                        singleLine = true,
                        interactionSource = interactionSource,
                        cursorBrush = SolidColor(primaryColor),
                        decorationBox = { innerTextField -> innerTextField() }
                    )

                    // The confirm button exists only in edit mode and shares onCommitChange with
                    // the IME action.
                    if (isEditable) {
                        ZaltaBexIconButton(onClick = onCommitChange) {
                            ZaltaBexIcon(
                                imageVector = Icons.Default.Done,
                                contentDescription = "Done",
                                modifier = Modifier.size(14.dp),
                                tint = textColor ?: MaterialTheme.colorScheme.onSurface
                            )
                        }
                    }
                }
            }

            // The edit button appears only in display mode, tinted at half opacity.
            if (!isEditable) {
                ZaltaBexIconButton(onClick = onEditClick) {
                    ZaltaBexIcon(
                        imageVector = Icons.Default.Edit,
                        contentDescription = "Edit",
                        modifier = Modifier.size(14.dp),
                        tint = (textColor ?: MaterialTheme.colorScheme.onSurface).copy(alpha = 0.5f)
                    )
                }
            }
        }

        // The explicit cast is needed because validationResult is a delegated property, which
        // Kotlin does not smart-cast.
        if (isEditable && validationResult is ValidateResult.Failure) {
            Text(
                text = (validationResult as ValidateResult.Failure).message,
                modifier = Modifier
                    .padding(start = 8.dp, top = 2.dp, bottom = 4.dp)
                    .fillMaxWidth(),
                color = MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.bodySmall
            )
        }
    }
}

/**
 * When not editing, the result is this unchanged, because then(Modifier) adds nothing.
 */
fun Modifier.drawUnderline(isEditable: Boolean, color: Color): Modifier {
    return this.then(
        if (isEditable) {
            Modifier.drawBehind {
                val strokeWidthPx = 1.dp.toPx()
                // This places the stroke just below the bottom edge. At density 2 the stroke is
                // 2px and yOffset = h - 1 + 2 = h + 1, so the 2px line centred there spans h to h
                // + 2.
                val yOffset = size.height - strokeWidthPx / 2 + 1.dp.toPx()

                drawLine(
                    color = color,
                    start = Offset(0f, yOffset),
                    end = Offset(size.width, yOffset),
                    strokeWidth = strokeWidthPx
                )
            }
        } else {
            Modifier
        }
    )
}
