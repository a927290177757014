/*
 * Builds one storage client per instance from system properties and downloads whole objects by
 * name from the configured bucket. The properties are read when the instance is created, so they
 * must be set before the wrapper is made, and later changes do not reach an existing instance.
 * NoCredentials makes every request anonymous.
 */
package io.zaltabex.platform.cloud.storage

import com.google.cloud.NoCredentials
import com.google.cloud.storage.BlobId
import com.google.cloud.storage.StorageOptions

/**
 * Reads assets from Google Cloud Storage through Google's client, anonymously. The host, project
 * and bucket come from the system properties `zaltabex.storage.host` (default the client's own,
 * `https://storage.googleapis.com`), `zaltabex.storage.project` (default `zaltabex`) and
 * `zaltabex.storage.bucket` (default `zaltabex-assets`).
 */
class GoogleCloudStorageWrapper {
    /**
     * The bucket name is fixed per instance; download always reads from this bucket, whatever
     * bucket the BlobInfo names.
     */
    private val bucket = System.getProperty("zaltabex.storage.bucket", "zaltabex-assets")

    private val storage = StorageOptions.newBuilder()
        .setHost(System.getProperty("zaltabex.storage.host", "https://storage.googleapis.com"))
        .setProjectId(System.getProperty("zaltabex.storage.project", "zaltabex"))
        .setCredentials(NoCredentials.getInstance())
        .build()
        .service

    /** The content of [blob]'s object in the bucket; throws StorageException if it can't be read. */
    fun download(blob: BlobInfoWrapper): ByteArray =
        storage.readAllBytes(BlobId.of(bucket, blob.blobInfo.name))
}
