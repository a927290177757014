/*
 * Holds a reference to the window that is currently open, for code outside it.
 */
package io.zaltabex.ui.window

import androidx.compose.ui.awt.ComposeWindow

/**
 * Controller for Undecorated Window: holds the window that CustomWindow has open, null while none is.
 */
class WindowController {
    var window: ComposeWindow? = null
        internal set
}
