/*
 * Renders a styled single- or multi-line text input for a property editor. It keeps its own copy
 * of the text, seeded from the caller, and checks every edit with a validator. Only edits that
 * pass are reported back; a failed edit stays on screen with its message shown below. Colours,
 * border, icon tint and layout all follow from four inputs: enabled, the current error, whether
 * the value came from a variable, and focus. BasicEditableTextProperty passes its arguments by
 * name to EditableTextProperty, leaving the icon, trailing and supporting-text slots at their null
 * defaults.
 */
package io.zaltabex.ui.propertyeditor

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.zaltabex.editor.validator.ValidateResult

// ─────────────────────────────────────────────────────────────────────────────
// Shared input field
// ─────────────────────────────────────────────────────────────────────────────

private val FieldShape = RoundedCornerShape(10.dp)

/**
 * Leaves out leadingIcon, trailingContent and supportingText, so the field has no icon, no
 * trailing slot and starts with no error shown.
 */
@Composable
fun BasicEditableTextProperty(
    initialValue: String,
    onValidValueChanged: (String) -> Unit,
    enabled: Boolean = true,
    label: String = "",
    modifier: Modifier = Modifier,
    placeholder: String? = null,
    validateInput: (String) -> ValidateResult = { ValidateResult.Success },
    singleLine: Boolean = true,
    valueSetFromVariable: Boolean = false,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    compact: Boolean = false,
) = EditableTextProperty(
    initialValue = initialValue,
    onValidValueChanged = onValidValueChanged,
    modifier = modifier,
    enabled = enabled,
    label = label,
    placeholder = placeholder,
    validateInput = validateInput,
    singleLine = singleLine,
    valueSetFromVariable = valueSetFromVariable,
    visualTransformation = visualTransformation,
    keyboardOptions = keyboardOptions,
    compact = compact,
)

/**
 * The caller hears about a change only when validateInput returns Success for the new text. A
 * non-null supportingText is treated as an error message, so it tints the field and label with the
 * error colours from the first frame.
 */
@Composable
fun EditableTextProperty(
    initialValue: String,
    onValidValueChanged: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    label: String = "",
    placeholder: String? = null,
    validateInput: (String) -> ValidateResult = { ValidateResult.Success },
    singleLine: Boolean = true,
    leadingIcon: (@Composable () -> Unit)? = null,
    trailingContent: (@Composable RowScope.() -> Unit)? = null,
    supportingText: String? = null,
    valueSetFromVariable: Boolean = false,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    compact: Boolean = false,
) {
    // Keyed on initialValue, so a different value from the caller replaces whatever was typed. If
    // the caller keeps passing the same value, the user's edits survive recomposition: with
    // initialValue "a" and the user typing "ab", the field keeps showing "ab".
    var value by remember(initialValue) { mutableStateOf(initialValue) }
    // Keyed on supportingText, so a new value from the caller replaces the current error. A
    // successful edit sets this to null even while the caller still passes the same
    // supportingText, and the message only comes back when that argument changes.
    var errorMsg by remember(supportingText) { mutableStateOf(supportingText) }
    // The same source is given to BasicTextField, which is how the focus state below tracks the
    // real field.
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()

    // Drives the error look. A message from either the validator or supportingText sets it.
    val hasError = errorMsg != null

    // The first match wins: disabled beats error, error beats variable-bound, and variable-bound
    // beats focus. Colour changes fade over 150 ms instead of snapping.
    val bgColor by animateColorAsState(
        targetValue = when {
            !enabled -> MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f)
            hasError -> MaterialTheme.colorScheme.errorContainer.copy(alpha = 0.35f)
            valueSetFromVariable -> MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.4f)
            isFocused -> MaterialTheme.colorScheme.surface
            else -> MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.6f)
        },
        animationSpec = tween(150), label = "tfBg",
    )
    val borderColor by animateColorAsState(
        targetValue = when {
            !enabled -> MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.3f)
            hasError -> MaterialTheme.colorScheme.error.copy(alpha = 0.6f)
            valueSetFromVariable -> MaterialTheme.colorScheme.primary.copy(alpha = 0.4f)
            isFocused -> MaterialTheme.colorScheme.onSurface
            else -> MaterialTheme.colorScheme.outlineVariant
        },
        animationSpec = tween(150), label = "tfBorder",
    )
    // Only a focused field that has no error and no variable value gets the thicker 1.5dp border;
    // every other state uses 0.5dp.
    val borderWidth = if (isFocused && !hasError && !valueSetFromVariable) 1.5.dp else 0.5.dp

    // Unlike the background, error and variable-bound are checked before disabled here, so a
    // disabled field with an error still draws its text in the error colour.
    val textColor = when {
        hasError -> MaterialTheme.colorScheme.error
        valueSetFromVariable -> MaterialTheme.colorScheme.primary
        !enabled -> MaterialTheme.colorScheme.onSurface.copy(alpha = 0.4f)
        else -> MaterialTheme.colorScheme.onSurface
    }
    // This is an alpha applied to onSurface for the leading icon. A variable-bound value does not
    // change it.
    val iconTint = when {
        !enabled -> 0.25f
        hasError -> 0.8f
        isFocused -> 0.85f
        else -> 0.45f
    }

    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(3.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Compact mode never shows the label, even when one is given. Otherwise the label is shown
        // uppercased and turns the error colour while an error is present.
        if (label.isNotEmpty() && compact.not()) {
            Text(
                text = label.uppercase(),
                color = if (hasError) MaterialTheme.colorScheme.error
                        else MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 10.sp,
                fontWeight = FontWeight.SemiBold,
                letterSpacing = 0.5.sp,
            )
        }

        // The decoration box draws the background, border and padding around the text. Vertical
        // padding is 0dp for compact single-line (its height is fixed at 28dp and content is
        // centred), 5dp for compact multi-line (minimum height 28dp), 9dp for regular single-line
        // and 8dp for regular multi-line.
        BasicTextField(
            value = value,
            onValueChange = { newValue ->
                value = newValue
                when (val r = validateInput(newValue)) {
                    // A passing edit clears any error, including one that came from
                    // supportingText, and then reports the value to the caller.
                    ValidateResult.Success -> { errorMsg = null; onValidValueChanged(newValue) }
                    is ValidateResult.Failure -> errorMsg = r.message
                }
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = enabled,
            textStyle = TextStyle(
                color = textColor,
                fontSize = 13.sp,
                fontFamily = MaterialTheme.typography.bodyMedium.fontFamily,
            ),
            keyboardOptions = keyboardOptions,
            singleLine = singleLine,
            visualTransformation = visualTransformation,
            interactionSource = interactionSource,
            cursorBrush = SolidColor(if (hasError) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.onSurface),
            decorationBox = { inner ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .then(if (compact && singleLine) Modifier.height(28.dp) else Modifier)
                        .then(if (compact && singleLine.not()) Modifier.defaultMinSize(minHeight = 28.dp) else Modifier)
                        .clip(if (compact) RoundedCornerShape(6.dp) else FieldShape)
                        .background(bgColor)
                        .border(borderWidth, borderColor, if (compact) RoundedCornerShape(6.dp) else FieldShape)
                        .padding(
                            horizontal = if (compact) 7.dp else 10.dp,
                            vertical = if (compact && singleLine) 0.dp else if (compact) 5.dp else if (singleLine) 9.dp else 8.dp,
                        ),
                    horizontalArrangement = Arrangement.spacedBy(if (compact) 4.dp else 7.dp),
                    verticalAlignment = if (compact) Alignment.CenterVertically else if (singleLine) Alignment.CenterVertically else Alignment.Top,
                ) {
                    // The icon box is 15dp. In multi-line mode the row aligns to the top, so the
                    // icon is moved down 2dp to sit level with the first line of text.
                    if (leadingIcon != null) {
                        Box(
                            modifier = Modifier
                                .size(15.dp)
                                .then(if (singleLine.not()) Modifier.padding(top = 2.dp) else Modifier),
                            contentAlignment = Alignment.Center,
                        ) {
                            // Icons that read LocalContentColor pick up the state-dependent alpha
                            // from iconTint.
                            CompositionLocalProvider(
                                LocalContentColor provides MaterialTheme.colorScheme.onSurface.copy(alpha = iconTint),
                            ) { leadingIcon() }
                        }
                    }

                    // Takes all the width left between the optional icon and the trailing content.
                    Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                        // A non-empty value from a variable is shown as a read-only
                        // primary-coloured chip. inner() is not called in this branch, so the
                        // editable text is not drawn. An empty variable value falls through to the
                        // normal field.
                        if (valueSetFromVariable && value.isNotEmpty()) {
                            Row(
                                modifier = Modifier
                                    .clip(RoundedCornerShape(6.dp))
                                    .background(MaterialTheme.colorScheme.primaryContainer)
                                    .border(0.5.dp, MaterialTheme.colorScheme.primary.copy(alpha = 0.3f), RoundedCornerShape(6.dp))
                                    .padding(horizontal = 7.dp, vertical = 2.dp),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Text(
                                    text = value,
                                    color = MaterialTheme.colorScheme.primary,
                                    fontSize = 11.sp,
                                    fontWeight = FontWeight.Medium,
                                )
                            }
                        } else {
                            // The placeholder and the text field are both aligned TopStart in the
                            // same Box, so the placeholder sits under the cursor and shows only
                            // while the text is empty.
                            if (value.isEmpty() && placeholder != null) {
                                Text(
                                    text = placeholder,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.4f),
                                    fontSize = 13.sp,
                                )
                            }
                            // Draws the actual editable text and cursor supplied by
                            // BasicTextField.
                            inner()
                        }
                    }

                    // Trailing items are spaced 2dp apart and, like the icon, moved down 2dp in
                    // multi-line mode to line up with the first line.
                    if (trailingContent != null) {
                        Row(
                            modifier = if (singleLine.not()) Modifier.padding(top = 2.dp) else Modifier,
                            horizontalArrangement = Arrangement.spacedBy(2.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            trailingContent()
                        }
                    }
                }
            },
        )

        // Shows the validator's message or supportingText under the field in small error-coloured
        // text, until a passing edit clears it.
        if (hasError && errorMsg != null) {
            Text(
                text = errorMsg!!,
                modifier = Modifier.padding(start = 2.dp),
                color = MaterialTheme.colorScheme.error,
                fontSize = 10.sp,
            )
        }
    }
}
