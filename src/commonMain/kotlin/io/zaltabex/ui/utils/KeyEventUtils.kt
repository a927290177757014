package io.zaltabex.ui.utils

import androidx.compose.ui.input.key.KeyEvent

/**
 * Whether the key event is a plus.
 */
expect fun isPlusPressed(keyEvent: KeyEvent): Boolean

/**
 * Whether the key event is a minus.
 */
expect fun isMinusPressed(keyEvent: KeyEvent): Boolean
