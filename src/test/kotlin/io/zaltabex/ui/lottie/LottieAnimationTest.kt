/*
 * Plays a small Lottie animation, a red rectangle filling a 20 x 40 frame, and waits until both
 * halves of the test box are red. One test serves the animation only from the asset cache through
 * asLottieComposable. The other fetches it over HTTP from the stub storage through
 * LottieNetworkAnimation. StubStorage supplies the folder, port and paths, and the compose rule
 * renders into show's 20 x 40 dp box.
 */
package io.zaltabex.ui.lottie

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.test.junit4.v2.createComposeRule
import io.zaltabex.platform.StubStorage
import io.zaltabex.platform.show
import io.zaltabex.platform.waitFor
import io.zaltabex.ui.utils.asLottieComposable
import org.junit.Rule
import org.junit.Test

class LottieAnimationTest {
    @get:Rule
    val storage = StubStorage()

    @get:Rule
    val compose = createComposeRule()

    // A red square filling its 20 x 40 frame for one second.
    private val json = """{"v":"5.7.0","fr":30,"ip":0,"op":30,"w":20,"h":40,"layers":[{"ty":4,"ip":0,"op":30,
        "st":0,"ks":{},"shapes":[{"ty":"rc","p":{"a":0,"k":[10,20]},"s":{"a":0,"k":[20,40]},"r":{"a":0,"k":0}},
        {"ty":"fl","c":{"a":0,"k":[1,0,0,1]},"o":{"a":0,"k":100}}]}]}"""

    @Test
    fun cachedJsonBlobPlays() {
        // The file exists only in the cache, not in the stub bucket, so the animation can appear
        // only if the cached copy is used.
        storage.cached("a.json").writeText(json)
        // The user and project "u" and "p" match the cache path cache/u/p that cached writes to.
        compose.show { storage.blob("a.json").asLottieComposable("u", "p", true, 1f, Modifier.fillMaxSize()) }
        // Both halves turn red only when the rectangle covers the whole box.
        compose.waitFor(Color.Red, Color.Red)
    }

    @Test
    fun animationPlaysFromALocalUrl() {
        // A new name each run: compottie keeps what it downloads and never asks again.
        val name = "n${System.nanoTime()}.json"
        // This time the file exists only in the stub bucket, so it must be fetched over HTTP.
        storage.stored(name).writeText(json)
        // A Cloud Storage JSON API download path for bucket "b", with the object name "u/p/name"
        // written with its slashes encoded as %2F.
        val url = "http://127.0.0.1:${storage.port}/download/storage/v1/b/b/o/u%2Fp%2F$name"
        compose.show { LottieNetworkAnimation(url, loop = true, speed = 1f, modifier = Modifier.fillMaxSize()) }
        // Passes once the downloaded animation has drawn red in both halves, within the ten-second
        // limit.
        compose.waitFor(Color.Red, Color.Red)
    }
}
