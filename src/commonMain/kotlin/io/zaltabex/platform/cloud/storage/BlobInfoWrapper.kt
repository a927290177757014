package io.zaltabex.platform.cloud.storage

import com.google.cloud.storage.BlobInfo

/**
 * Wraps the storage client's information about one stored asset.
 */
data class BlobInfoWrapper(val blobInfo: BlobInfo) {
    /** The object's name after its last '/', the name its cached file takes. */
    val fileName: String get() = blobInfo.name.substringAfterLast('/')
}
