/*
 * Colors and icon filters for drawing a tree view; the hover defaults derive from selected, and
 * the expanded icon filter defaults to the collapsed one.
 */
package io.zaltabex.ui.treeview

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter

data class TreeViewColors(
    val normal: Color = Color.Unspecified,
    val selected: Color = Color.LightGray.copy(alpha = 0.8f),
    val hovered: Color = selected.copy(alpha = 0.9f),
    val hoveredSelected: Color = selected.copy(alpha = 0.4f),
    val stroke: Color = Color.Gray.copy(alpha = 0.2f),
    val toggleIconColorFilter: ColorFilter? = null,
    val nodeCollapsedIconColorFilter: ColorFilter? = null,
    val nodeExpandedIconColorFilter: ColorFilter? = nodeCollapsedIconColorFilter
)
