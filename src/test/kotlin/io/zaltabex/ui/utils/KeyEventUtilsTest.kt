/*
 * Checks isPlusPressed and isMinusPressed on synthetic key-down events. Plus and Shift+Equals
 * count as plus, a bare Equals counts as neither, and Minus counts as minus.
 */
package io.zaltabex.ui.utils

import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import kotlin.test.Test
import kotlin.test.assertEquals

/**
 * The KeyEvent constructor used in key() is internal Compose UI API, hence the opt-in.
 */
@OptIn(InternalComposeUiApi::class)
class KeyEventUtilsTest {
    private fun key(key: Key, shift: Boolean = false) = KeyEvent(key, KeyEventType.KeyDown, isShiftPressed = shift)

    @Test
    fun plusAndMinusKeys() {
        val events = listOf(key(Key.Plus), key(Key.Equals, shift = true), key(Key.Equals), key(Key.Minus))
        assertEquals(listOf(true, true, false, false), events.map(::isPlusPressed))
        assertEquals(listOf(false, false, false, true), events.map(::isMinusPressed))
    }
}
