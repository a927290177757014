/*
 * Draws the custom title bar. CommonRenderTitleBar paints a horizontal gradient over a row of
 * fixed height from TitleBar. It places the system buttons on the side set by
 * systemButtonsPosition and gives the rest of the width to the content. CommonTitleBarContent
 * stacks three layers in that content area: a left row with an inset, the optional window icon and
 * the start slot; a title centred on the whole area; and the end slot pinned to the right edge.
 * windowButton gives each system button its fixed cell, vertically centred. All colours and
 * gradient bounds come from the TitleBarStyle passed in.
 */
package io.zaltabex.ui.window

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import io.zaltabex.ui.window.styling.TitleBarStyle

/**
 * Expects a modifier that sets its width, as CommonRenderTitleBar's weight(1f) does, because the
 * title and end slot are aligned against the Box's bounds.
 */
@Composable
internal fun CommonTitleBarContent(
  modifier: Modifier,
  title: String,
  windowIcon: Painter?,
  showTitle: Boolean,
  showWindowIcon: Boolean,
  start: (@Composable () -> Unit)?,
  end: (@Composable () -> Unit)?,
  onWindowIconClicked: (() -> Unit)?
) {
  // Box layers its children, so the title is centred on the whole bar, not the gap between start
  // and end, and can overlap them.
  Box(modifier) {
    // fillMaxHeight makes the row span the bar's height, so CenterVertically centres the icon and
    // start slot within it.
    Row(Modifier.fillMaxHeight(), verticalAlignment = Alignment.CenterVertically) {
      // The 16dp inset is always present, even when there is no icon and no start slot.
      Spacer(Modifier.width(16.dp))
      // The icon needs both the flag and a non-null painter.
      if (showWindowIcon && windowIcon != null) {
        // Without a click handler the icon gets a plain Modifier, so it takes no clicks and shows
        // no press feedback.
        val iconModifier = if (onWindowIconClicked != null) {
          Modifier.clickable(onClick = onWindowIconClicked)
        } else {
          Modifier
        }
        // Clipping comes before the clickable, so the click area follows the rounded corners.
        Image(
          painter = windowIcon,
          contentDescription = null,
          modifier = Modifier
            .size(36.dp)
            .clip(RoundedCornerShape(4.dp))
            .then(iconModifier)
        )
      }
      // The start slot sits right after the icon, or straight after the 16dp inset when no icon is
      // shown.
      start?.invoke()
    }

    // When showTitle is false nothing is drawn and the title string is ignored; CustomWindow
    // passes false.
    if (showTitle) {
      Text(
        title,
        Modifier.align(Alignment.Center),
        style = MaterialTheme.typography.bodyMedium
      )
    }

    // The end slot is aligned to the right edge of the content area, which is where the system
    // buttons begin when they are on the right.
    if (end != null) {
      Row(
        modifier = Modifier.align(Alignment.CenterEnd),
        verticalAlignment = Alignment.CenterVertically
      ) {
        end()
        // The spacer comes after end, so the end slot stays 8dp clear of the right edge.
        Spacer(Modifier.width(8.dp))
      }
    }
  }
}

/**
 * Draws the full bar: the gradient background, the system buttons, and the content area taking the
 * remaining width.
 */
@Composable
internal fun CommonRenderTitleBar(
  modifier: Modifier,
  titleBar: TitleBar,
  title: String,
  windowIcon: Painter? = null,
  style: TitleBarStyle,
  showTitle: Boolean,
  showWindowIcon: Boolean,
  start: (@Composable () -> Unit)?,
  end: (@Composable () -> Unit)?,
  onWindowIconClicked: (() -> Unit)?,
  onRequestClose: () -> Unit,
  onRequestMinimize: (() -> Unit)?,
  onRequestToggleMaximize: (() -> Unit)?
) {
  // Drives both branches below, so the buttons appear exactly once and on one side only.
  val systemButtonsAtFirst = titleBar.systemButtonsPosition.isLeft
  // The density is needed to turn the gradient bounds from dp into pixels.
  val density = LocalDensity.current
  val activeBackgroundColor = style.colors.background
  // Read here as plain values, so the brush below captures colours taken from the same style it is
  // keyed on.
  val gradientStartColor = style.colors.gradientStartColor
  // Rebuilt only when density or style changes, since the dp bounds become pixels. The colour runs
  // from background to style.colors.gradientStartColor at the midpoint and back to background.
  val background = remember(density, style) {
    with(density) {
      // Example: with the dark style, startX is 0px and endX is Dp.Infinity, which gives infinite
      // pixels. The brush takes infinity as the right edge of the drawing area, so on a
      // 1000px-wide bar the lighter colour peaks at 500px.
      Brush.horizontalGradient(
        0f to activeBackgroundColor,
        0.5f to gradientStartColor,
        1f to activeBackgroundColor,
        startX = style.metrics.gradientStartX.toPx(),
        endX = style.metrics.gradientEndX.toPx()
      )
    }
  }
  // The gradient fills the whole row, under the buttons as well as the content.
  Row(
    modifier
      .background(background)
      .height(titleBar.titleBarHeight),
    verticalAlignment = Alignment.CenterVertically
  ) {
    // System buttons are drawn exactly once, before or after the content, depending on
    // systemButtonsPosition.
    if (systemButtonsAtFirst) {
      // The buttons are drawn here only when systemButtonsPosition puts them on the left.
      titleBar.RenderSystemButtons(onRequestClose, onRequestMinimize, onRequestToggleMaximize)
    }

    // weight(1f) gives the content all width the system buttons leave over.
    titleBar.RenderTitleBarContent(
      title,
      Modifier.weight(1f),
      windowIcon,
      showTitle,
      showWindowIcon,
      start,
      end,
      onWindowIconClicked
    )

    if (!systemButtonsAtFirst) {
      // This is the path taken with the current TitleBar, whose isLeft is false.
      titleBar.RenderSystemButtons(onRequestClose, onRequestMinimize, onRequestToggleMaximize)
    }
  }
}

/**
 * fillMaxHeight then wrapContentHeight centres the child vertically. requiredSize fixes the icon
 * at 15×15dp whatever the constraints, so each button is 45dp wide: 15 + 15 + 15.
 */
internal fun Modifier.windowButton() = fillMaxHeight()
  .wrapContentHeight()
  .padding(horizontal = 15.dp)
  .requiredSize(15.dp)
