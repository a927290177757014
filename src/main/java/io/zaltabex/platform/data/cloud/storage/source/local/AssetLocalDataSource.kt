/*
 * Both methods resolve the path through getAssetCacheFileFor, so a file saved for a user, project
 * and blob is the same one that exists checks later.
 */
package io.zaltabex.platform.data.cloud.storage.source.local

import io.zaltabex.platform.cloud.storage.BlobInfoWrapper
import io.zaltabex.platform.getAssetCacheFileFor

/**
 * Keeps assets in the local asset cache.
 */
class AssetLocalDataSource {
    fun exists(userId: String, projectId: String, blob: BlobInfoWrapper): Boolean =
        getAssetCacheFileFor(userId, projectId, blob).exists()

    fun save(userId: String, projectId: String, blob: BlobInfoWrapper, bytes: ByteArray) {
        val file = getAssetCacheFileFor(userId, projectId, blob).toFile()
        // Creates the user and project folders first; writeBytes fails when the parent folder is
        // missing.
        file.parentFile.mkdirs()
        file.writeBytes(bytes)
    }
}
