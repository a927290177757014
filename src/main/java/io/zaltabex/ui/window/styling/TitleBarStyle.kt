/*
 * Plain value classes for how the title bar looks, plus a ready-made dark preset.
 * CommonRenderTitleBar reads the colours for the background gradient, with the background colour
 * at both ends and the middle colour at the midpoint. CustomWindow supplies the content colour to
 * the bar's text and icons. The metrics are in dp and become pixels only when the brush is built.
 */
package io.zaltabex.ui.window.styling

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * How the title bar is drawn: its colours, and where its gradient starts and ends.
 */
data class TitleBarStyle(
    val colors: TitleBarColors,
    val metrics: TitleBarMetrics,
) {
    /**
     * The companion is empty on purpose: dark() is added to it as an extension, so callers can
     * write TitleBarStyle.dark().
     */
    companion object
}

/**
 * [content] colours the text and the system button glyphs.
 */
data class TitleBarColors(
    val background: Color,
    val gradientStartColor: Color,
    val content: Color,
)

/**
 * Both values are converted to pixels with the current density when the gradient brush is built.
 */
data class TitleBarMetrics(
    val gradientStartX: Dp,
    val gradientEndX: Dp,
)

/**
 * A dark bar, lighter in the middle: the gradient runs from the left edge to the right edge
 * (Dp.Infinity stands for the bar's full width).
 */
fun TitleBarStyle.Companion.dark() = TitleBarStyle(
    colors = TitleBarColors(
        background = Color(0xFF1E1F22),
        gradientStartColor = Color(0xFF3A3D4A),
        content = Color(0xFFDFE1E5),
    ),
    metrics = TitleBarMetrics(gradientStartX = 0.dp, gradientEndX = Dp.Infinity),
)
