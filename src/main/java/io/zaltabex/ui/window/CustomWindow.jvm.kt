/*
 * Builds a ZaltaBexWindow on a remembered window state that starts maximized. It creates the
 * minimize and maximize-toggle actions on that state, and hands them together with the other
 * arguments to CustomWindow. Both actions change the WindowState directly, and the window follows
 * that state, so no other window code is involved. A WindowController is remembered by default, so
 * the same controller stays with this call across recompositions. When a controller is given,
 * CustomWindow stores the open window in it and clears it again on close. If null is passed, no
 * controller is kept up to date. preventMinimize defaults to true when onRequestMinimize is null,
 * and CustomWindow then leaves the Minimize button off the title bar.
 */
package io.zaltabex.ui.window

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.window.WindowPlacement
import androidx.compose.ui.window.WindowState
import androidx.compose.ui.window.rememberWindowState
import io.zaltabex.ui.window.frame.CustomWindow
import io.zaltabex.ui.window.styling.TitleBarStyle
import io.zaltabex.ui.window.styling.dark

/**
 * Creates and manages a custom window that starts maximized.
 *
 * @param windowController Controller for Undecorated Window
 * @param titleBarStyle Indicates how the top title bar is formatted
 * @param resizable Specifies whether window can be resized by user's action
 * @param onWindowIconClicked Called when user clicks on the window icon
 * @param onCloseRequest Called when closing is requested
 * @param onRequestMinimize When null, [preventMinimize] defaults to true
 * @param onKeyEvent Allows you to intercept keyboard events before they dispatch through the UI hierarchy
 * @param alwaysOnTop Specifies whether the window should always be above other windows
 * @param preventMinimize Allows you to prevent the [CustomWindow] from collapsing
 * @param content Content of [CustomWindow]
 */
@Composable
fun ZaltaBexWindow(
    windowController: WindowController? = remember { WindowController() },
    titleBarStyle: TitleBarStyle? = TitleBarStyle.dark(),
    resizable: Boolean = true,
    onWindowIconClicked: (() -> Unit)? = null,
    onCloseRequest: (() -> Unit)? = { },
    onRequestMinimize: (() -> Unit)? = { },
    onRequestToggleMaximize: (() -> Unit)? = { },
    onKeyEvent: ((KeyEvent) -> Boolean)? = { false },
    alwaysOnTop: Boolean = false,
    preventMinimize: Boolean = onRequestMinimize == null,
    content: @Composable () -> Unit,
) {
    // The window always opens maximized. rememberWindowState keeps this state across
    // recompositions, so later placement changes are not reset.
    val state: WindowState = rememberWindowState(
        placement = WindowPlacement.Maximized,
    )

    // Keyed on state so the same lambda instance is reused across recompositions, and is rebuilt
    // only if state changes.
    val minimise = remember(state) { { state.isMinimized = true } }
    // Example: from Maximized a toggle gives Floating, and the next toggle gives Maximized again.
    val toggleMaximise = remember(state) {
        {
            // Only Maximized goes to Floating; any other placement, including Fullscreen, goes to
            // Maximized.
            if (state.placement == WindowPlacement.Maximized) {
                // Floating brings back the window's floating size and position held by the same
                // WindowState.
                state.placement = WindowPlacement.Floating
            } else
                state.placement = WindowPlacement.Maximized
        }
    }

    // These title-bar callbacks act on the local state object, so minimize and maximize always
    // change this window's own placement.
    CustomWindow(
        state = state,
        onCloseRequest = onCloseRequest,
        onWindowIconClicked = onWindowIconClicked,
        resizable = resizable,
        titleBarStyle = titleBarStyle,
        onRequestMinimize = minimise,
        onRequestToggleMaximize = toggleMaximise,
        windowController = windowController,
        onKeyEvent = onKeyEvent,
        alwaysOnTop = alwaysOnTop,
        preventMinimize = preventMinimize,
    ) {
        // Composed below the title bar, inside CustomWindow's full-size column.
        content()
    }
}
