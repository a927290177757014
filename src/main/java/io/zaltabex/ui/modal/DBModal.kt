/*
 * Shows a modal card over a screen's content. DBModal always draws the content, blurs it while
 * visible is true, and adds ModalOverlay only while visible is true. ModalOverlay fades in a
 * scrim, then scales, fades and slides the card into place when it first composes. A tap on the
 * scrim calls onDismissRequest, and taps on the card are consumed. DBModal never changes visible
 * itself, so the caller must set it false for a dismissal to close anything; the overlay then
 * leaves at once, with no exit animation.
 */
package io.zaltabex.ui.modal

import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun DBModal(
    visible: Boolean,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    contentAlignment: Alignment = Alignment.Center,
    maxModalWidth: Dp = 680.dp,
    modal: @Composable () -> Unit,
    content: @Composable BoxScope.() -> Unit,
) {
    // The blur eases over 240 ms in both directions, so on hide the content unblurs gradually even
    // though the overlay disappears immediately.
    val blurRadius by animateDpAsState(
        targetValue = if (visible) 12.dp else 0.dp,
        animationSpec = tween(240),
        label = "db_modal_blur",
    )

    // The overlay is declared after the content, so it draws on top and gets taps first. TopStart
    // only places these two layers; the caller's contentAlignment goes to the inner box.
    Box(modifier = modifier, contentAlignment = Alignment.TopStart) {
        // The content fills the space the modifier allows, the same space the overlay fills, so it
        // keeps its size whether or not the modal is shown.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .then(
                    if (blurRadius > 0.dp) Modifier.blur(blurRadius) else Modifier,
                ),
            contentAlignment = contentAlignment,
        ) {
            content()
        }

        // Leaving composition discards the overlay's remembered state, so each reopening starts
        // from the hidden values and replays the entrance.
        if (visible) {
            ModalOverlay(
                onDismissRequest = onDismissRequest,
                maxWidth = maxModalWidth,
                content = modal,
            )
        }
    }
}

@Composable
private fun ModalOverlay(
    onDismissRequest: () -> Unit,
    maxWidth: Dp,
    content: @Composable () -> Unit,
) {
    // This starts false and flips to true only after the first composition. That gives the
    // animations below a start value to move from; starting at true would show the overlay with no
    // entrance.
    var animateIn by remember { mutableStateOf(false) }

    LaunchedEffect(Unit) {
        animateIn = true
    }

    val scrimAlpha by animateFloatAsState(
        targetValue = if (animateIn) 0.72f else 0f,
        animationSpec = tween(240, easing = FastOutSlowInEasing),
        label = "db_modal_scrim_alpha",
    )
    val contentScale by animateFloatAsState(
        targetValue = if (animateIn) 1f else 0.94f,
        animationSpec = tween(280, easing = FastOutSlowInEasing),
        label = "db_modal_scale",
    )
    val contentAlpha by animateFloatAsState(
        targetValue = if (animateIn) 1f else 0f,
        animationSpec = tween(280, easing = FastOutSlowInEasing),
        label = "db_modal_alpha",
    )
    // The card starts 18 dp low, at 94% scale and fully transparent, and reaches rest after 280
    // ms. The scrim reaches 0.72 alpha in 240 ms.
    val contentOffsetY by animateDpAsState(
        targetValue = if (animateIn) 0.dp else 18.dp,
        animationSpec = tween(280, easing = FastOutSlowInEasing),
        label = "db_modal_offset_y",
    )
    // These sources go with indication = null, so neither clickable shows a ripple.
    val scrimInteraction = remember { MutableInteractionSource() }
    val cardInteraction = remember { MutableInteractionSource() }

    // Padding comes after clickable, so taps in the padded margin still dismiss. The card stays at
    // least 32 dp from the sides and 40 dp from the top and bottom.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.scrim.copy(alpha = scrimAlpha))
            .clickable(
                interactionSource = scrimInteraction,
                indication = null,
                onClick = onDismissRequest,
            )
            .padding(horizontal = 32.dp, vertical = 40.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The width cap comes before fillMaxWidth. On a 400 dp-wide screen the card gets 400 − 64
        // = 336 dp; on a wide screen it stops at maxWidth.
        Card(
            modifier = Modifier
                .widthIn(max = maxWidth)
                .fillMaxWidth()
                .graphicsLayer {
                    // Setting these in the layer block fades and moves the card without changing
                    // its measured size or its place in layout.
                    alpha = contentAlpha
                    scaleX = contentScale
                    scaleY = contentScale
                    translationY = contentOffsetY.toPx()
                }
                // Swallows clicks so they don't reach the scrim and dismiss the modal
                .clickable(
                    interactionSource = cardInteraction,
                    indication = null,
                    onClick = {},
                ),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surfaceContainer,
            ),
            elevation = CardDefaults.cardElevation(defaultElevation = 0.dp),
        ) {
            content()
        }
    }
}
