/*
 * The JVM title-bar text: a row spaced 16dp apart and centred vertically, always showing the
 * project name and the coordinates. The mouse status text appears between them only when it is not
 * null.
 */
package io.zaltabex.ui.utils

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp

/**
 * The project name, the mouse status text when there is one, then the mouse coordinates.
 */
@Composable
actual fun TitleBarContent(
    mouseStatusText: String?,
    projectName: String,
    mouseX: Float,
    mouseY: Float
) {
    Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(projectName, style = MaterialTheme.typography.bodyMedium)
        // With a null status text the coordinates move up next to the project name, still 16dp
        // apart.
        if (mouseStatusText != null) {
            Text(mouseStatusText, style = MaterialTheme.typography.bodyMedium)
        }
        // toInt truncates toward zero, so 12.9 shows as 12 and -0.5 shows as 0.
        Text("X: ${mouseX.toInt()}  Y: ${mouseY.toInt()}", style = MaterialTheme.typography.bodyMedium)
    }
}
