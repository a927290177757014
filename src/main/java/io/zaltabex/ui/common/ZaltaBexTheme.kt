/*
 * Wraps content in MaterialTheme with Material3's default dark or light colour scheme, following
 * the system setting unless the caller passes useDarkTheme. Typography and shapes stay at
 * Material's defaults.
 */
package io.zaltabex.ui.common

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

/**
 * The library's Material3 theme, light or dark.
 */
@Composable
fun ZaltaBexTheme(
    useDarkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit,
) {
    MaterialTheme(
        colorScheme = if (useDarkTheme) darkColorScheme() else lightColorScheme(),
        content = content,
    )
}
