/*
 * Two modifier helpers. One sets the hand cursor on hover. The other catches Tab in the preview
 * pass, before a text field sees it, and moves focus instead.
 */
package io.zaltabex.ui.modifier

import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.platform.LocalFocusManager

/**
 * Shows the hand pointer over a clickable icon.
 */
fun Modifier.hoverIconClickable(): Modifier = pointerHoverIcon(PointerIcon.Hand)

/**
 * Tab moves the focus to the next control instead of typing a tab.
 */
fun Modifier.moveFocusOnTab(): Modifier = composed {
    // composed is needed to read LocalFocusManager, a composition local, for each element that
    // uses the modifier.
    val focusManager = LocalFocusManager.current
    onPreviewKeyEvent {
        // Any other key returns false and passes on untouched.
        if (it.key != Key.Tab) return@onPreviewKeyEvent false
        // Both key down and key up of Tab are consumed, but only key down moves focus, so one
        // press moves focus by exactly one step.
        if (it.type == KeyEventType.KeyDown) focusManager.moveFocus(FocusDirection.Next)
        true
    }
}
