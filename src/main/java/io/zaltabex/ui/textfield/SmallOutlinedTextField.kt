/*
 * Builds an outlined field from BasicTextField and Material3's outlined decoration, not from
 * OutlinedTextField, so it can set its own content padding and text style. One interaction source
 * is shared by the text field, the decoration box and the container, so focus and hover reach the
 * label and the border. The field is controlled: it shows value and reports edits through
 * onValueChange, keeping no text of its own.
 */
package io.zaltabex.ui.textfield

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp

/**
 * An outlined text field with small text and tight padding, for dialogs and panels.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SmallOutlinedTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: (@Composable () -> Unit)? = null,
    supportingText: (@Composable () -> Unit)? = null,
    isError: Boolean = false,
    singleLine: Boolean = false,
) {
    // Remembered so that the same source survives recomposition; a fresh one on each pass would
    // drop the focus and hover state that the border reads.
    val interactionSource = remember { MutableInteractionSource() }
    // The default outlined colours are read once and given to both the decoration and the
    // container, so the label and the border agree.
    val colors = OutlinedTextFieldDefaults.colors()
    // An error turns both the text and the cursor to the theme's error colour; otherwise both use
    // onSurface.
    val textColor = if (isError) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurface
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier,
        textStyle = MaterialTheme.typography.bodySmall.copy(color = textColor),
        cursorBrush = SolidColor(textColor),
        singleLine = singleLine,
        interactionSource = interactionSource,
        decorationBox = { innerTextField ->
            OutlinedTextFieldDefaults.DecorationBox(
                value = value,
                innerTextField = innerTextField,
                enabled = true,
                singleLine = singleLine,
                visualTransformation = VisualTransformation.None,
                interactionSource = interactionSource,
                isError = isError,
                label = label,
                supportingText = supportingText,
                colors = colors,
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 8.dp),
                container = {
                    OutlinedTextFieldDefaults.Container(true, isError, interactionSource, Modifier, colors)
                },
            )
        },
    )
}
