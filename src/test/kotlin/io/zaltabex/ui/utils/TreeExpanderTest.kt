/*
 * Shows TreeExpander and TreeExpanderInverse side by side, driven by one expanded flag, with the
 * inverse fed its negation. A click on either toggles the flag, and the test checks which content
 * descriptions are shown.
 */
package io.zaltabex.ui.utils

import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.v2.runComposeUiTest
import kotlin.test.Test

@OptIn(ExperimentalTestApi::class)
class TreeExpanderTest {
    @Test
    fun expandersDescribeWhatATapDoes() = runComposeUiTest {
        setContent {
            var expanded by remember { mutableStateOf(false) }
            Row {
                TreeExpander(expanded, onClick = { expanded = !expanded })
                TreeExpanderInverse(expanded = !expanded, onClick = { expanded = !expanded })
            }
        }
        // onNodeWithContentDescription needs exactly one match, so at the start only one of the
        // two reads "Tap to expand".
        onNodeWithContentDescription("Tap to expand").performClick()
        // After the first click the flag is true, and still only one reads "Tap to expand", so the
        // two never agree.
        onAllNodesWithContentDescription("Tap to expand").assertCountEquals(1)
        onNodeWithContentDescription("Tap to expand").performClick()
        // The second click restores the starting state, in which the other expander reads "Tap to
        // collapse".
        onAllNodesWithContentDescription("Tap to collapse").assertCountEquals(1)
    }
}
