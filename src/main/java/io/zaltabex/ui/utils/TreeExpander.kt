/*
 * Draws a tree-node expand/collapse toggle as an icon button whose chevron turns when `expanded`
 * changes. Taps only call `onClick`, so the caller must flip its own expanded state for the icon
 * to move.
 */
package io.zaltabex.ui.utils

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.ChevronRight
import androidx.compose.material.icons.outlined.ExpandMore
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import io.zaltabex.Res
import io.zaltabex.tap_to_collapse
import io.zaltabex.tap_to_expand
import io.zaltabex.ui.icon.ZaltaBexIcon
import io.zaltabex.ui.icon.ZaltaBexIconButton
import io.zaltabex.ui.modifier.hoverIconClickable
import org.jetbrains.compose.resources.stringResource

@Composable
fun TreeExpander(
    expanded: Boolean,
    onClick: () -> Unit,
    enabled: Boolean = true,
    modifier: Modifier = Modifier,
) {
    // The angle animates toward the new target on each change of `expanded`: 0 points the chevron
    // right and 90 points it down.
    val rotationDegrees by animateFloatAsState(
        targetValue = if (expanded) 90f else 0f
    )
    ZaltaBexIconButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
    ) {
        // The description names the action a tap performs, so an expanded node reads as collapse.
        val contentDesc = if (expanded) {
            stringResource(Res.string.tap_to_collapse)
        } else {
            stringResource(Res.string.tap_to_expand)
        }

        ZaltaBexIcon(
            Icons.Outlined.ChevronRight,
            contentDesc,
            Modifier
                .rotate(rotationDegrees)
                .hoverIconClickable(),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}

/**
 * Unlike TreeExpander, `modifier` comes before `enabled` here, so positional callers must follow
 * this order.
 */
@Composable
fun TreeExpanderInverse(
    expanded: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    // The chevron starts pointing down, and 180 degrees flips it up when expanded.
    val rotationDegrees by animateFloatAsState(
        targetValue = if (expanded) 180f else 0f
    )
    ZaltaBexIconButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
    ) {
        val contentDesc = if (expanded) {
            stringResource(Res.string.tap_to_collapse)
        } else {
            stringResource(Res.string.tap_to_expand)
        }

        ZaltaBexIcon(
            Icons.Outlined.ExpandMore,
            contentDesc,
            Modifier
                .rotate(rotationDegrees),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }
}
