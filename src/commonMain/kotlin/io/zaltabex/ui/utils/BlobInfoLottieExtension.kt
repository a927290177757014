package io.zaltabex.ui.utils

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import io.zaltabex.platform.cloud.storage.BlobInfoWrapper

/**
 * Plays this blob as a Lottie animation from the local asset cache.
 */
@Composable
expect fun BlobInfoWrapper.asLottieComposable(
    userId: String,
    projectId: String,
    loop: Boolean,
    speed: Float,
    modifier: Modifier
)
