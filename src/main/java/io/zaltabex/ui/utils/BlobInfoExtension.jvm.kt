package io.zaltabex.ui.utils

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.DefaultAlpha
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.loadSvgPainter
import io.zaltabex.platform.getAssetCacheFileFor
import io.zaltabex.platform.loadImageBitmap
import io.zaltabex.platform.loadXmlImageVector
import io.zaltabex.platform.cloud.storage.BlobInfoWrapper
import io.zaltabex.platform.cloud.storage.GoogleCloudStorageWrapper
import io.zaltabex.platform.data.cloud.storage.repository.AssetSyncRepositoryImpl
import io.zaltabex.platform.data.cloud.storage.source.local.AssetLocalDataSource
import java.io.FileInputStream

/**
 * Asynchronously loads an Image Composable for the given [projectId] and [userId].
 *
 * If the image is not locally saved before, it will be fetched from the remote source using
 * a [GoogleCloudStorageWrapper] instance and a [AssetSyncRepositoryImpl].
 *
 * @param userId The authenticated user's uid.
 * @param projectId The ID of the project the asset belongs to.
 * @param modifier The modifier to apply to the image.
 * @param alignment The alignment of the image.
 * @param contentScale The content scale of the image.
 * @param alpha The transparency level of the image.
 */
@Composable
fun BlobInfoWrapper.asImageComposable(
    userId: String,
    projectId: String,
    modifier: Modifier = Modifier,
    alignment: Alignment = Alignment.Center,
    contentScale: ContentScale = ContentScale.Crop,
    alpha: Float = DefaultAlpha
) {
    val localCache = getAssetCacheFileFor(userId, projectId, this@asImageComposable)
    val density = LocalDensity.current
    // Keyed on the cache path, so a different blob, user or project re-checks the disk instead of
    // reusing the old flag. As state, it recomposes this function once the download lands.
    var localFileExists by remember(key1 = localCache) {
        mutableStateOf(localCache.exists())
    }

    // Restarts only when the cache path changes, so the sync runs at most once per path rather
    // than on every recomposition.
    LaunchedEffect(localCache) {
        if (!localFileExists) {
            val assetRepository = AssetSyncRepositoryImpl(
                remote = GoogleCloudStorageWrapper(),
                local = AssetLocalDataSource(),
            )

            assetRepository.syncFilesLocally(userId, projectId, listOf(this@asImageComposable))
            // Re-checked rather than assumed true: if the sync leaves no file, the flag stays
            // false, nothing is drawn, and no retry happens until the path changes.
            localFileExists = localCache.exists()
        }
    }

    // Nothing is emitted until the file exists, so no layout space is taken while the download is
    // pending.
    if (localFileExists) {
        // The suffix match is case-sensitive, so a name ending in ".SVG" goes to the bitmap
        // branch.
        if (fileName.endsWith(".svg")) {
            // `use` closes the stream once the painter has been parsed.
            val painter = FileInputStream(localCache.toFile())
                .buffered()
                .use { inputStream ->
                    loadSvgPainter(inputStream, density)
                }
            Image(
                painter = painter,
                contentDescription = "",
                modifier = modifier,
                alignment = alignment,
                contentScale = contentScale,
                alpha = alpha
            )
        } else {
            val bitmap = loadImageBitmap(localCache.toFile())
            Image(
                bitmap = bitmap,
                contentDescription = "",
                modifier = modifier,
                alignment = alignment,
                contentScale = contentScale,
                alpha = alpha
            )
        }
    }
}

/**
 * Asynchronously loads an Icon Composable for this blob.
 *
 * If the image is not locally saved before, it will be fetched from the remote source using
 * a [GoogleCloudStorageWrapper] instance and a [AssetSyncRepositoryImpl].
 *
 * @param userId The authenticated user's uid.
 * @param projectId The ID of the project the asset belongs to.
 * @param tint The tint color of the icon.
 * @param contentScale The content scale of the icon.
 * @param modifier The modifier to apply to the icon.
 */
@Composable
fun BlobInfoWrapper.asIconComposable(
    userId: String,
    projectId: String,
    tint: Color = LocalContentColor.current,
    contentScale: ContentScale = ContentScale.Fit,
    modifier: Modifier = Modifier
) {
    val localCache = getAssetCacheFileFor(userId, projectId, this@asIconComposable)
    val density = LocalDensity.current
    var localFileExists by remember(key1 = localCache) {
        mutableStateOf(localCache.exists())
    }

    LaunchedEffect(localCache) {
        if (!localFileExists) {
            val assetRepository = AssetSyncRepositoryImpl(
                remote = GoogleCloudStorageWrapper(),
                local = AssetLocalDataSource(),
            )

            assetRepository.syncFilesLocally(userId, projectId, listOf(this@asIconComposable))
            localFileExists = localCache.exists()
        }
    }

    // Returning before the Box means the caller's modifier, and any size it sets, has no effect
    // until the file exists.
    if (!localFileExists) {
        return
    }

    // ".xml" files are read as vector XML. Every suffix other than ".xml" or ".svg" is decoded as
    // a raster bitmap.
    val iconPainter = if (fileName.endsWith(".xml")) {
        val imageVector = loadXmlImageVector(
            file = localCache.toFile(),
            density = density
        )
        rememberVectorPainter(imageVector)
    } else if (fileName.endsWith(".svg")) {
        FileInputStream(localCache.toFile())
            .buffered()
            .use { inputStream ->
                loadSvgPainter(inputStream, density)
            }
    } else {
        val imageBitmap = loadImageBitmap(localCache.toFile())
        BitmapPainter(imageBitmap)
    }

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        Image(
            painter = iconPainter,
            contentDescription = "",
            modifier = Modifier.fillMaxSize(),
            contentScale = contentScale,
            colorFilter = ColorFilter.tint(tint),
        )
    }
}
