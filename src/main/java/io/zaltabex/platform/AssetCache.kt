/*
 * Maps a blob to its place in the local asset cache and wraps that path in a value type. Code
 * compares cache files by path rather than by object identity.
 */
package io.zaltabex.platform

import io.zaltabex.platform.cloud.storage.BlobInfoWrapper
import java.io.File

/**
 * A blob's file in the local asset cache. Two values for the same file are equal, so the value
 * can key `remember` and `LaunchedEffect`.
 */
data class AssetCacheFile(private val file: File) {
    fun exists(): Boolean = file.exists()

    fun toFile(): File = file
}

/**
 * The cache file of [blob] for [userId] and [projectId]: one folder per user and project under the
 * cache root, set by the system property `zaltabex.assets.cacheDir` (default
 * `<user home>/.zaltabex/assets`).
 */
fun getAssetCacheFileFor(userId: String, projectId: String, blob: BlobInfoWrapper): AssetCacheFile {
    // The property is read on every call, so setting it later changes where later lookups point.
    val root = System.getProperty(
        "zaltabex.assets.cacheDir",
        File(System.getProperty("user.home"), ".zaltabex/assets").path
    )
    // For example, root /tmp/c, user u, project p and object images/logo.png give
    // /tmp/c/u/p/logo.png.
    return AssetCacheFile(File(File(File(root, userId), projectId), blob.fileName))
}
