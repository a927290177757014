/*
 * Supplies a system button layout, which may be null.
 */
package io.zaltabex.ui.window

interface SystemButtonsPositionProvider {
    val positions: SystemButtonsPosition?
}
