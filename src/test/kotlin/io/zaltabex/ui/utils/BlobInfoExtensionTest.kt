/*
 * Checks that blobs from StubStorage render through asImageComposable and asIconComposable.
 * storage is a JUnit rule used alongside the compose rule. stored(name) gives a file to write as
 * the remote object, blob(name) gives what the composables load, and cached(name) gives the local
 * copy they are expected to leave behind. The screen is read back with the helpers show, waitFor
 * and halves, so the assertions are made on colours rather than on semantics nodes.
 */
package io.zaltabex.ui.utils

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.ComposeTimeoutException
import androidx.compose.ui.test.junit4.v2.createComposeRule
import androidx.compose.ui.unit.dp
import io.zaltabex.platform.StubStorage
import io.zaltabex.platform.halves
import io.zaltabex.platform.show
import io.zaltabex.platform.waitFor
import java.awt.image.BufferedImage
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test

class BlobInfoExtensionTest {
    @get:Rule
    val storage = StubStorage()

    @get:Rule
    val compose = createComposeRule()

    @Test
    fun imageOnlyInTheStorageIsDownloadedThenShown() {
        val png = storage.stored("a.png")
        // Every pixel is set to 0x0000FF, pure blue in TYPE_INT_RGB, to match the expected
        // Color.Blue.
        ImageIO.write(BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB).apply {
            for (x in 0..3) for (y in 0..3) setRGB(x, y, 0x0000FF)
        }, "png", png)
        compose.show { storage.blob("a.png").asImageComposable("u", "p", Modifier.fillMaxSize()) }
        compose.waitFor(Color.Blue, Color.Blue)
        // The cached file must hold exactly the stored bytes, which proves the image was
        // downloaded to disk.
        assertEquals(png.readBytes().toList(), storage.cached("a.png").readBytes().toList())
    }

    @Test
    fun xmlAndSvgIconsAreShownTinted() {
        // Both icons draw black shapes: the vector's fill is #000, and an SVG rect with no fill is
        // black. Red and green can therefore only come from the tint.
        storage.stored("i.xml").writeText(
            """<vector xmlns:android="http://schemas.android.com/apk/res/android" android:width="8dp"
            android:height="8dp" android:viewportWidth="8" android:viewportHeight="8">
            <path android:fillColor="#000" android:pathData="M0,0h8v8h-8z"/></vector>"""
        )
        storage.stored("i.svg").writeText(
            """<svg xmlns="http://www.w3.org/2000/svg" width="8" height="8"><rect width="8" height="8"/></svg>"""
        )
        compose.show {
            Column {
                storage.blob("i.xml").asIconComposable("u", "p", Color.Red, modifier = Modifier.size(20.dp))
                storage.blob("i.svg").asIconComposable("u", "p", Color.Green, modifier = Modifier.size(20.dp))
            }
        }
        compose.waitFor(Color.Red, Color.Green)
    }

    @Test
    fun blobMissingFromTheStorageDrawsNothing() {
        compose.show { storage.blob("none.png").asImageComposable("u", "p", Modifier.fillMaxSize()) }
        // The blank state is captured before any download can finish.
        val blank = compose.halves()
        // Waits out the download; a crash in it would be thrown here.
        try {
            compose.waitUntil(3_000) { compose.halves() != blank }
        } catch (_: ComposeTimeoutException) {
        }
        // The screen is unchanged, and no cache file exists for the missing object.
        assertEquals(blank, compose.halves())
        assertFalse(storage.cached("none.png").exists())
    }
}
