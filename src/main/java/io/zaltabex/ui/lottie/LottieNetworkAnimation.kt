/*
 * Plays a Lottie animation fetched from a URL: the URL becomes a composition spec, a painter plays
 * it with the chosen looping and speed, and a Compose Image draws that painter.
 */
package io.zaltabex.ui.lottie

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import io.github.alexzhirkevich.compottie.LottieCompositionSpec
import io.github.alexzhirkevich.compottie.Url
import io.github.alexzhirkevich.compottie.rememberLottieComposition
import io.github.alexzhirkevich.compottie.rememberLottiePainter

@Composable
fun LottieNetworkAnimation(
    url: String,
    loop: Boolean,
    speed: Float,
    modifier: Modifier = Modifier,
) {
    val composition by rememberLottieComposition {
        LottieCompositionSpec.Url(url)
    }
    // Looping uses Int.MAX_VALUE iterations, and loop false plays the animation once.
    val painter = rememberLottiePainter(
        composition = composition,
        iterations = if (loop) Int.MAX_VALUE else 1,
        speed = speed,
    )
    // A null content description treats the animation as decorative, so accessibility services
    // skip it.
    Image(
        painter = painter,
        contentDescription = null,
        modifier = modifier,
    )
}
