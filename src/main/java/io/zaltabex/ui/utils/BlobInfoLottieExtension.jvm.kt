/*
 * Renders a cached blob asset as a Lottie animation: it finds the local cache file for the user,
 * project and blob, reads it as JSON text, turns that into a composition and draws it through a
 * painter in an Image. A missing cache file draws nothing.
 */
package io.zaltabex.ui.utils

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import io.zaltabex.platform.getAssetCacheFileFor
import io.zaltabex.platform.cloud.storage.BlobInfoWrapper
import io.github.alexzhirkevich.compottie.LottieCompositionSpec
import io.github.alexzhirkevich.compottie.rememberLottieComposition
import io.github.alexzhirkevich.compottie.rememberLottiePainter

@Composable
actual fun BlobInfoWrapper.asLottieComposable(
    userId: String,
    projectId: String,
    loop: Boolean,
    speed: Float,
    modifier: Modifier
) {
    val localCache = getAssetCacheFileFor(userId, projectId, this)
    // Nothing is drawn until the asset is present in the local cache.
    if (!localCache.exists()) return
    val json = localCache.toFile().readText()
    val composition by rememberLottieComposition(
        spec = remember<suspend () -> LottieCompositionSpec>(json) {
            suspend { LottieCompositionSpec.JsonString(json) }
        }
    )
    val painter = rememberLottiePainter(
        composition = composition,
        iterations = if (loop) Int.MAX_VALUE else 1,
        speed = speed
    )
    Image(painter = painter, contentDescription = null, modifier = modifier)
}
