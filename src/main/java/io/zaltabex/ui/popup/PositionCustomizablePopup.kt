/*
 * Thin wrapper over Compose's Popup with fixed centre alignment. The popup properties turn focus
 * on, which is what lets onKeyEvent receive keys. The default onKeyEvent returns false and leaves
 * every key unhandled.
 */
package io.zaltabex.ui.popup

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties

/**
 * A focusable popup over the window, centred on it: it takes key events through [onKeyEvent], and
 * a click outside it calls [onDismissRequest].
 */
@Composable
fun PositionCustomizablePopup(
    onDismissRequest: () -> Unit,
    onKeyEvent: (KeyEvent) -> Boolean = { false },
    content: @Composable () -> Unit,
) {
    Popup(
        alignment = Alignment.Center,
        onDismissRequest = onDismissRequest,
        properties = PopupProperties(focusable = true),
        onKeyEvent = onKeyEvent,
        content = content,
    )
}
