/*
 * Opens an undecorated Compose window bound to the given WindowState and draws everything inside
 * it. When a title-bar style is given, the bar is drawn above the content, wrapped in a drag area
 * so dragging it moves the window. Its content colour comes from the style, and it shows the app
 * icon, no title and the system buttons. The same close action serves both the window's own close
 * request and the bar's Close button. A DisposableEffect stores the live window in the
 * WindowController while this window is composed and clears it when it leaves. The minimize and
 * maximize actions are passed to the bar unchanged, except that Minimize is removed when
 * preventMinimize is true.
 */
package io.zaltabex.ui.window.frame

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.window.WindowDraggableArea
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowState
import io.zaltabex.Res
import io.zaltabex.app_icon
import io.zaltabex.ui.window.CommonRenderTitleBar
import io.zaltabex.ui.window.TitleBar
import io.zaltabex.ui.window.WindowController
import io.zaltabex.ui.window.styling.TitleBarStyle
import org.jetbrains.compose.resources.painterResource

/**
 * An undecorated window on [state]. When [titleBarStyle] is not null its own title bar is drawn
 * above [content]; dragging the bar moves the window. A null [onCloseRequest] means closing does
 * nothing. With [preventMinimize] the bar has no Minimize button.
 */
@Composable
fun CustomWindow(
    state: WindowState,
    onCloseRequest: (() -> Unit)?,
    onWindowIconClicked: (() -> Unit)?,
    resizable: Boolean,
    titleBarStyle: TitleBarStyle?,
    onRequestMinimize: () -> Unit,
    onRequestToggleMaximize: () -> Unit,
    windowController: WindowController?,
    onKeyEvent: ((KeyEvent) -> Boolean)?,
    alwaysOnTop: Boolean,
    preventMinimize: Boolean,
    content: @Composable () -> Unit,
) {
    // With a null onCloseRequest the empty lambda is used, so both the platform close request and
    // the Close button leave the window open.
    val onClose = onCloseRequest ?: {}
    // undecorated = true removes the platform frame, so the bar drawn below is the only title bar
    // and the only way to drag the window. Size and placement follow state.
    Window(
        onCloseRequest = onClose,
        state = state,
        undecorated = true,
        resizable = resizable,
        alwaysOnTop = alwaysOnTop,
        onKeyEvent = onKeyEvent ?: { false },
    ) {
        // Keyed on both controller and window: if either changes, the old effect's onDispose
        // clears the old controller before the new one is set.
        DisposableEffect(windowController, window) {
            windowController?.window = window
            onDispose { windowController?.window = null }
        }
        // The title bar comes first in the column, so the content starts below it; without a style
        // the content starts at the top of the window.
        Column(Modifier.fillMaxSize()) {
            if (titleBarStyle != null) {
                // The whole bar, icon included, is a drag area for moving the window.
                WindowDraggableArea {
                    // Icon and Text read LocalContentColor by default, so the button glyphs and
                    // text take the style's content colour.
                    CompositionLocalProvider(LocalContentColor provides titleBarStyle.colors.content) {
                        // When preventMinimize is true, takeUnless passes null, so
                        // RenderSystemButtons leaves out the Minimize button.
                        CommonRenderTitleBar(
                            modifier = Modifier.fillMaxWidth(),
                            titleBar = TitleBar,
                            title = "",
                            style = titleBarStyle,
                            showTitle = false,
                            windowIcon = painterResource(Res.drawable.app_icon),
                            showWindowIcon = true,
                            start = null,
                            end = null,
                            onWindowIconClicked = onWindowIconClicked,
                            onRequestClose = onClose,
                            onRequestMinimize = onRequestMinimize.takeUnless { preventMinimize },
                            onRequestToggleMaximize = onRequestToggleMaximize,
                        )
                    }
                }
            }
            // Always composed, whether or not a title bar is drawn.
            content()
        }
    }
}
