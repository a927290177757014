/*
 * Renders TitleBarContent with its status held in state, so setting the status to null recomposes
 * the same content. Coordinates 12.7 and 40 appear as "X: 12  Y: 40", with the fraction dropped.
 */
package io.zaltabex.ui.utils

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.v2.runComposeUiTest
import org.junit.Test

@OptIn(ExperimentalTestApi::class)
class TitleBarContentTest {
    @Test
    fun showsProjectStatusAndCoordinatesAndLeavesOutANullStatus() = runComposeUiTest {
        var status by mutableStateOf<String?>("Dragging")
        setContent { TitleBarContent(status, "Demo project", 12.7f, 40f) }
        onNodeWithText("Demo project").assertExists()
        onNodeWithText("Dragging").assertExists()
        onNodeWithText("X: 12  Y: 40").assertExists()

        status = null
        // A substring search for "" matches every text node, so a count of 2 leaves only the
        // project name and the coordinates.
        onAllNodesWithText("", substring = true).assertCountEquals(2)
    }
}
