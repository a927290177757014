/*
 * Runs ZaltaBexWindow in a real AWT window through launchApplication and drives it with
 * java.awt.Robot. Results are read from the window and from counters that its callbacks increment.
 * open() launches the app into app and blocks until the window is showing and maximized. close()
 * runs after each test, cancels that job and waits for the controller to drop the window. Every
 * check polls through waitFor, because the window manager and the Compose layout both react
 * asynchronously.
 */
package io.zaltabex.ui.window

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.window.WindowPlacement.Floating
import androidx.compose.ui.window.WindowPlacement.Maximized
import androidx.compose.ui.window.launchApplication
import java.awt.Frame.MAXIMIZED_BOTH
import java.awt.GraphicsEnvironment
import java.awt.Robot
import java.awt.Toolkit
import java.awt.event.InputEvent.BUTTON1_DOWN_MASK
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Opens the window as a caller does and clicks its title bar with the real pointer. Only a window
 * manager maximizes or minimizes a window, and AWT looks for one once, so one must run on the
 * display before the JVM starts: xvfb-run -a sh -c 'openbox & mvn test'.
 */
class ZaltaBexWindowTest {
    /**
     * Robot pauses 50 ms after each event it generates.
     */
    private val robot = Robot().apply { autoDelay = 50 }
    /**
     * maximumWindowBounds excludes screen areas such as panels, and a maximized window must match
     * it exactly.
     */
    private val screen = GraphicsEnvironment.getLocalGraphicsEnvironment().maximumWindowBounds
    private val controller = WindowController()
    private var closeRequests = 0
    private var iconClicks = 0
    private var contentWidth = 0
    /**
     * The starting Job gives close() something to cancel even if open() never launched the app.
     */
    private var app: Job = Job()

    private fun open(onRequestMinimize: (() -> Unit)? = {}): ComposeWindow {
        assertTrue("no window manager", Toolkit.getDefaultToolkit().isFrameStateSupported(MAXIMIZED_BOTH))
        app = MainScope().launchApplication {
            ZaltaBexWindow(
                controller,
                onWindowIconClicked = { iconClicks++ },
                onCloseRequest = { closeRequests++ },
                onRequestMinimize = onRequestMinimize,
            ) {
                // The content's width is recorded so that waitUntilMaximized can compare it with
                // the window's width.
                Spacer(Modifier.fillMaxSize().onSizeChanged { contentWidth = it.width })
            }
        }
        waitFor { controller.window?.isShowing == true }
        return controller.window!!.also { it.waitUntilMaximized(true) }
    }

    // Only once the window manager has resized it and the content is laid out at that width
    // does the bar stay where the pointer will click.
    private fun ComposeWindow.waitUntilMaximized(maximized: Boolean) = waitFor {
        // Placement, bounds and content width must all agree. A floating window must also have
        // bounds that differ from the screen's.
        placement == (if (maximized) Maximized else Floating) &&
            (bounds == screen) == maximized && contentWidth == width
    }

    /** Buttons are 45dp wide, 40dp high, on the right: slot 1 is the rightmost. */
    private fun ComposeWindow.clickButton(slot: Int) = click(x + width - 45 * slot + 22, y + 20)

    private fun click(x: Int, y: Int) {
        robot.mouseMove(x, y)
        robot.mousePress(BUTTON1_DOWN_MASK)
        robot.mouseRelease(BUTTON1_DOWN_MASK)
    }

    @After
    fun close() {
        app.cancel()
        waitFor { controller.window == null }
    }

    @Test
    fun opensMaximizedAndEachButtonDoesItsJob() {
        val window = open()
        // The 36dp window icon starts 16dp into the bar.
        click(window.x + 34, window.y + 20)
        // x + 34 is 16 + 36/2, the centre of the icon. The click must produce exactly one icon
        // callback.
        waitFor { iconClicks == 1 }

        // Slot 2 is clicked 45·2 − 22 = 68px left of the right edge, in the middle of the second
        // button, and it toggles maximized.
        window.clickButton(2)
        window.waitUntilMaximized(false)

        val (x, y) = window.x to window.y
        // The drag starts inside the bar. Six moves of (10, 5) add up to (60, 30), and the window
        // must follow by exactly that amount.
        robot.mouseMove(x + 100, y + 20)
        robot.mousePress(BUTTON1_DOWN_MASK)
        for (step in 1..6) robot.mouseMove(x + 100 + 10 * step, y + 20 + 5 * step)
        robot.mouseRelease(BUTTON1_DOWN_MASK)
        waitFor { window.x == x + 60 && window.y == y + 30 }

        window.clickButton(2)
        window.waitUntilMaximized(true)
        // The close button only calls onCloseRequest. The window stays open, so the minimize
        // button can still be tested after it.
        window.clickButton(1)
        waitFor { closeRequests == 1 }
        window.clickButton(3)
        waitFor { window.isMinimized }
    }

    @Test
    fun withoutOnRequestMinimizeTheBarCannotMinimize() {
        val window = open(onRequestMinimize = null)
        window.clickButton(3)
        // A fixed sleep is used because the test waits for something not to happen.
        Thread.sleep(1000)
        assertFalse(window.isMinimized)
    }

    /**
     * Up to 100 tries 50 ms apart, about 5 seconds in all, then one final check that fails the
     * test.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(100) {
            if (condition()) return
            Thread.sleep(50)
        }
        assertTrue("timed out", condition())
    }
}
