/*
 * Declares per-platform title bar content from project name, mouse position and optional status.
 */
package io.zaltabex.ui.utils

import androidx.compose.runtime.Composable

@Composable
expect fun TitleBarContent(
    mouseStatusText: String?,
    projectName: String,
    mouseX : Float,
    mouseY: Float
)
