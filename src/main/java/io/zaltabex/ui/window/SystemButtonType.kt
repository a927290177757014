package io.zaltabex.ui.window

/**
 * The type of the system buttons.
 */
enum class SystemButtonType {
    /**
     * The order shown on screen comes from the list in SystemButtonsPosition.
     */
    Close,
    Minimize,
    Maximize
}
