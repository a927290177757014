/*
 * Tests Compose key events for plus and minus; only the plus check looks at modifiers, so Shift
 * with Minus still counts as minus.
 */
package io.zaltabex.ui.utils

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.isShiftPressed
import androidx.compose.ui.input.key.key

actual fun isPlusPressed(keyEvent: KeyEvent): Boolean {
    // Plus is either the dedicated key or Shift + '='.
    return keyEvent.key == Key.Plus || keyEvent.key == Key.Equals && keyEvent.isShiftPressed
}

actual fun isMinusPressed(keyEvent: KeyEvent): Boolean {
    return keyEvent.key == Key.Minus
}
