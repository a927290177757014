/*
 * Runs the download loop on the IO dispatcher. For each blob it asks the local source whether the
 * cached file exists and, if not, fetches the bytes from the remote wrapper and saves them. Blobs
 * are handled one at a time, in list order.
 */
package io.zaltabex.platform.data.cloud.storage.repository

import com.google.cloud.storage.StorageException
import io.zaltabex.platform.cloud.storage.BlobInfoWrapper
import io.zaltabex.platform.cloud.storage.GoogleCloudStorageWrapper
import io.zaltabex.platform.data.cloud.storage.source.local.AssetLocalDataSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Brings a project's assets from the remote storage into the local cache.
 */
class AssetSyncRepositoryImpl(
    private val remote: GoogleCloudStorageWrapper,
    private val local: AssetLocalDataSource,
) {
    /**
     * Downloads each of [blobs] that is not cached yet. A blob that can't be downloaded is skipped
     * and leaves no file.
     */
    suspend fun syncFilesLocally(userId: String, projectId: String, blobs: List<BlobInfoWrapper>) =
        withContext(Dispatchers.IO) {
            for (blob in blobs) {
                // A cached file is never fetched again here, even if the remote object has changed
                // since.
                if (local.exists(userId, projectId, blob)) continue
                try {
                    // download runs before save, so a failed download throws before any file is
                    // written. Only StorageException is caught; any other exception, such as one
                    // from writing the file, ends the loop and reaches the caller.
                    local.save(userId, projectId, blob, remote.download(blob))
                } catch (e: StorageException) {
                    // Left uncached: the caller draws nothing.
                }
            }
        }
}
