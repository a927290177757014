/*
 * Checks that syncing does not overwrite a file that is already in the local cache. The stub
 * storage holds "remote" and the cache holds "cached" under the same name, and after
 * syncFilesLocally the cached copy must still read "cached". StubStorage points storage and cache
 * at a fresh temporary folder.
 */
package io.zaltabex.platform

import io.zaltabex.platform.cloud.storage.GoogleCloudStorageWrapper
import io.zaltabex.platform.data.cloud.storage.repository.AssetSyncRepositoryImpl
import io.zaltabex.platform.data.cloud.storage.source.local.AssetLocalDataSource
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test

class AssetSyncRepositoryTest {
    @get:Rule
    val storage = StubStorage()

    @Test
    fun syncLeavesAnAlreadyCachedFileAlone() {
        // stored and cached use the same bucket and user/project paths as blob, so both files
        // match the same blob.
        storage.stored("a.txt").writeText("remote")
        storage.cached("a.txt").writeText("cached")
        // runBlocking makes the sync finish before the assertion runs.
        runBlocking {
            // The user and project "u" and "p" are the ones StubStorage builds its paths with.
            AssetSyncRepositoryImpl(GoogleCloudStorageWrapper(), AssetLocalDataSource())
                .syncFilesLocally("u", "p", listOf(storage.blob("a.txt")))
        }
        // "cached" means the remote content was not written over the local file.
        assertEquals("cached", storage.cached("a.txt").readText())
    }
}
