/*
 * Pairs a list of system button types with a flag for the left side.
 */
package io.zaltabex.ui.window

data class SystemButtonsPosition(
    val buttons: List<SystemButtonType>,
    val isLeft: Boolean
)
