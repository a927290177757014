/*
 * Test helpers for asset tests. StubStorage is a JUnit rule: before each test it starts a
 * CloudStorageStub serving a fresh temporary folder. It then sets system properties for the
 * storage host, the bucket "b" and a cache directory, all inside that folder. After the test it
 * stops the stub and deletes the folder. stored gives a bucket object at root/b/u/p/name, cached
 * gives its cache copy at root/cache/u/p/name, and blob describes the same object as "u/p/name" in
 * bucket "b". show renders content in a 20 x 40 dp box tagged "box". halves samples the box's
 * colour at the centres of its top and bottom halves; on a 20 x 40 px image those are (10, 10) and
 * (10, 30). waitFor polls halves for up to ten seconds until both colours match.
 */
package io.zaltabex.platform

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.unit.dp
import com.google.cloud.storage.BlobInfo
import io.zaltabex.platform.cloud.storage.BlobInfoWrapper
import io.zaltabex.stubs.CloudStorageStub
import java.io.File
import kotlin.io.path.createTempDirectory
import org.junit.rules.ExternalResource

/** Points the settings at a stand-in storage and a cache, both in a fresh folder (user u, project p). */
class StubStorage : ExternalResource() {
    /**
     * JUnit 4 makes a new test-class instance, and so a new rule, for each test, so every test
     * gets its own folder.
     */
    private val root = createTempDirectory().toFile()
    private val stub = CloudStorageStub(root)
    /**
     * This stays 0 until before() runs; tests read it to build URLs to the stub.
     */
    var port = 0

    override fun before() {
        // The port is whatever start returns, and the host property below is built from it.
        port = stub.start()
        // The host is loopback only, so storage calls stay on this machine.
        System.setProperty("zaltabex.storage.host", "http://127.0.0.1:$port")
        System.setProperty("zaltabex.storage.bucket", "b")
        // The cache sits inside root, so after() deletes it together with the stored files.
        System.setProperty("zaltabex.assets.cacheDir", "$root/cache")
    }

    override fun after() {
        // The stub is stopped before the folder it serves is deleted.
        stub.stop()
        root.deleteRecursively()
    }

    /**
     * The object name "u/p/name" in bucket "b" mirrors the path that stored uses under root.
     */
    fun blob(name: String) = BlobInfoWrapper(BlobInfo.newBuilder("b", "u/p/$name").build())

    /**
     * mkdirs creates the missing parent folders so writeText on the returned File succeeds; cached
     * below does the same.
     */
    fun stored(name: String) = File(root, "b/u/p/$name").apply { parentFile.mkdirs() }

    fun cached(name: String) = File(root, "cache/u/p/$name").apply { parentFile.mkdirs() }
}

/** Shows [content] in a 20 x 40 dp box. */
fun ComposeContentTestRule.show(content: @Composable () -> Unit) =
    setContent { Box(Modifier.size(20.dp, 40.dp).testTag("box")) { content() } }

/** The box's colours at the centres of its top and bottom halves. */
fun ComposeContentTestRule.halves() = onNodeWithTag("box").captureToImage().toPixelMap()
    .let { listOf(it[it.width / 2, it.height / 4], it[it.width / 2, it.height * 3 / 4]) }

/** Waits until the box shows [top] and [bottom] at the centres of its halves. */
fun ComposeContentTestRule.waitFor(top: Color, bottom: Color) = waitUntil(10_000) { halves() == listOf(top, bottom) }
