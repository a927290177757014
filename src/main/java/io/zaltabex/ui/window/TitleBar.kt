/*
 * Fixed title-bar settings plus the two renderers that CommonRenderTitleBar calls.
 * systemButtonsPosition controls both which side the buttons go on and the order of the buttons.
 * RenderSystemButtons draws one icon cell per listed type. A button is drawn only when its request
 * is not null, so a missing request removes the button and leaves no gap. RenderTitleBarContent
 * only forwards its arguments to CommonTitleBarContent. Each button cell is sized by
 * Modifier.windowButton, so the three buttons take 135dp.
 */
package io.zaltabex.ui.window

import androidx.compose.foundation.clickable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.CropSquare
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp

/**
 * The title bar's layout: its system buttons sit on the right as Minimize, Maximize, Close.
 */
internal object TitleBar {
    /**
     * Since isLeft is false, CommonRenderTitleBar draws the buttons after the content, at the
     * right end, in this list's order from left to right.
     */
    val systemButtonsPosition = SystemButtonsPosition(
        listOf(SystemButtonType.Minimize, SystemButtonType.Maximize, SystemButtonType.Close),
        isLeft = false
    )
    /**
     * Applied as the fixed height of the whole title-bar row.
     */
    val titleBarHeight = 40.dp

    /**
     * One button per type in [systemButtonsPosition]; a button whose request is null is left out.
     */
    @Composable
    fun RenderSystemButtons(
        onRequestClose: () -> Unit,
        onRequestMinimize: (() -> Unit)?,
        onRequestToggleMaximize: (() -> Unit)?,
    ) {
        // The order comes from the list, not from the when branches, so reordering the list
        // reorders the buttons.
        for (type in systemButtonsPosition.buttons) {
            when (type) {
                // Close is always drawn, because onRequestClose cannot be null.
                SystemButtonType.Close -> SystemButton(Icons.Default.Close, "Close", onRequestClose)
                // With a null request no button is emitted at all, so Maximize and Close move left
                // into the freed space.
                SystemButtonType.Minimize -> onRequestMinimize?.let { SystemButton(Icons.Default.Remove, "Minimize", it) }
                SystemButtonType.Maximize -> onRequestToggleMaximize?.let { SystemButton(Icons.Default.CropSquare, "Maximize", it) }
            }
        }
    }

    /**
     * Forwards to CommonTitleBarContent with the same values, but with modifier moved ahead of
     * title in the argument order.
     */
    @Composable
    fun RenderTitleBarContent(
        title: String,
        modifier: Modifier,
        windowIcon: Painter?,
        showTitle: Boolean,
        showWindowIcon: Boolean,
        start: (@Composable () -> Unit)?,
        end: (@Composable () -> Unit)?,
        onWindowIconClicked: (() -> Unit)?,
    ) = CommonTitleBarContent(modifier, title, windowIcon, showTitle, showWindowIcon, start, end, onWindowIconClicked)

    // The click area is the whole 45dp cell, the glyph is the 15dp icon in its middle.
    @Composable
    private fun SystemButton(icon: ImageVector, description: String, onClick: () -> Unit) =
        Icon(icon, description, Modifier.clickable(onClick = onClick).windowButton())
}
