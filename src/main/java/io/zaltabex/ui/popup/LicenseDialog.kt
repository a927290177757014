/*
 * Shows a fixed-size popup that lists libraries, with each entry's name above its group and
 * version, and a Close button at the bottom. LicenseDialog gives its content to
 * PositionCustomizablePopup and wires one onCloseClick callback to three exits: the popup's
 * dismiss request, the Escape key and the Close button. Inside, one scroll state is shared between
 * the scrolling list and its scrollbar. The preview functions render the dialog in light and dark
 * themes, once with a long sample list and once with a short one.
 */
package io.zaltabex.ui.popup

import androidx.compose.foundation.VerticalScrollbar
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.rememberScrollbarAdapter
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.key
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.zaltabex.Res
import io.zaltabex.close
import io.zaltabex.open_source_licenses
import io.zaltabex.ui.common.ZaltaBexTheme
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.ui.tooling.preview.Preview

/**
 * Dialog that displays open source library licenses.
 */
@Composable
fun LicenseDialog(
    libraries: List<Library>,
    onCloseClick: () -> Unit
) {
    // The handler is remembered with onCloseClick as its key, so it is rebuilt only when the
    // callback changes. Escape calls the callback and returns true to mark the event as consumed.
    // Any other key returns false, so the event is not consumed here.
    val closeOnEscapeKey = remember(onCloseClick) {
        { keyEvent: KeyEvent ->
            when (keyEvent.key) {
                Key.Escape -> {
                    onCloseClick()
                    true
                }

                else -> false
            }
        }
    }
    // An outside dismissal and Escape both go to the same onCloseClick, so the caller sees a
    // single close path whichever way the user leaves.
    PositionCustomizablePopup(
        onDismissRequest = onCloseClick,
        onKeyEvent = closeOnEscapeKey,
    ) {
        // The fixed 600 by 500 dp size keeps the dialog the same size for any number of libraries.
        // A long list scrolls inside the dialog instead of making the surface grow.
        Surface(
            shape = MaterialTheme.shapes.medium,
            color = MaterialTheme.colorScheme.surfaceContainer,
            modifier = Modifier.size(width = 600.dp, height = 500.dp)
        ) {
            Column(
                modifier = Modifier.padding(24.dp)
            ) {
                Text(
                    text = stringResource(Res.string.open_source_licenses),
                    style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(bottom = 16.dp)
                )

                // weight(1f) gives this box all the height left after the title and the button
                // row. This keeps the Close button below the list area however long the list is.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                ) {
                    // The scrollState is created inside the Box so that both the scrolling column
                    // and the scrollbar adapter read the same state and stay in step.
                    val scrollState = rememberScrollState()

                    // The 8 dp end padding leaves room for the scrollbar, which is aligned to
                    // CenterEnd of the same Box.
                    Column(
                        modifier = Modifier
                            .verticalScroll(scrollState)
                            .fillMaxWidth()
                            .padding(end = 8.dp)
                    ) {
                        // Dividers go only between entries, because index 0 gets none. So n
                        // libraries give n-1 dividers: for example, 3 libraries give 2. An empty
                        // list draws neither rows nor dividers.
                        libraries.forEachIndexed { index, library ->
                            if (index > 0) {
                                HorizontalDivider(
                                    modifier = Modifier.padding(vertical = 8.dp),
                                    color = MaterialTheme.colorScheme.outlineVariant
                                )
                            }

                            Column(
                                modifier = Modifier.fillMaxWidth()
                            ) {
                                Text(
                                    text = library.name,
                                    style = MaterialTheme.typography.titleMedium,
                                    fontWeight = FontWeight.Medium
                                )
                                // Group and version are joined with a colon. For example, group
                                // "org.example" and version "1.0" display as "org.example:1.0".
                                Text(
                                    text = "${library.group}:${library.version}",
                                    style = MaterialTheme.typography.bodySmall,
                                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                                    modifier = Modifier.padding(top = 2.dp)
                                )
                            }
                        }
                    }

                    val adapter = rememberScrollbarAdapter(scrollState)

                    // The scrollbar is drawn over the right edge of the list inside the Box, and
                    // its adapter follows scrollState.
                    VerticalScrollbar(
                        adapter = adapter,
                        modifier = Modifier.align(Alignment.CenterEnd)
                    )
                }

                Row(
                    horizontalArrangement = Arrangement.End,
                    modifier = Modifier.fillMaxWidth().padding(top = 16.dp)
                ) {
                    // Close calls the same callback as Escape and the dismiss request.
                    TextButton(
                        onClick = onCloseClick
                    ) {
                        Text(
                            text = stringResource(Res.string.close)
                        )
                    }
                }
            }
        }
    }
}

/**
 * This is the shared preview body, so the light and dark previews show the same content. It
 * renders eleven entries so that the dialog can be seen with many rows and a scrollbar.
 */
@Composable
private fun ThemedLicenseDialogPreview(useDarkTheme: Boolean) {
    ZaltaBexTheme(useDarkTheme = useDarkTheme) {
        LicenseDialog(
            libraries = listOf(
                Library("kotlin-stdlib", "org.jetbrains.kotlin", "2.2.0"),
                Library("Compose Multiplatform", "org.jetbrains.compose", "1.9.3"),
                Library("Material3", "org.jetbrains.compose.material3", "1.9.0"),
                Library("Okio", "com.squareup.okio", "3.16.0"),
                Library("kotlinx-datetime", "org.jetbrains.kotlinx", "0.7.1"),
                Library("kotlinx-coroutines", "org.jetbrains.kotlinx", "1.10.2"),
                Library("kotlinx-serialization-json", "org.jetbrains.kotlinx", "1.10.0"),
                Library("Decompose", "com.arkivanov.decompose", "3.5.0"),
                Library("Kodein DI", "org.kodein.di", "7.33.0"),
                Library("SKIE", "co.touchlab.skie", "0.10.10"),
                Library("multiplatform-markdown-renderer", "com.mikepenz", "0.39.2"),
            ),
            onCloseClick = {}
        )
    }
}

/**
 * Light-theme variant of the long-list preview.
 */
@Preview
@Composable
fun LicenseDialogPreview_Light() = ThemedLicenseDialogPreview(useDarkTheme = false)

/**
 * Dark-theme variant of the long-list preview.
 */
@Preview
@Composable
fun LicenseDialogPreview_Dark() = ThemedLicenseDialogPreview(useDarkTheme = true)

/**
 * This shared body uses only three entries to show the dialog with a short list. The weighted box
 * still takes the free height, so the Close button stays at the bottom.
 */
@Composable
private fun ThemedLicenseDialogFewItemsPreview(useDarkTheme: Boolean) {
    ZaltaBexTheme(useDarkTheme = useDarkTheme) {
        LicenseDialog(
            libraries = listOf(
                Library("kotlin-stdlib", "org.jetbrains.kotlin", "2.2.0"),
                Library("Compose Multiplatform", "org.jetbrains.compose", "1.9.3"),
                Library("Material3", "org.jetbrains.compose.material3", "1.9.0"),
            ),
            onCloseClick = {}
        )
    }
}

/**
 * Light-theme variant of the short-list preview.
 */
@Preview
@Composable
fun LicenseDialogFewItemsPreview_Light() = ThemedLicenseDialogFewItemsPreview(useDarkTheme = false)

/**
 * Dark-theme variant of the short-list preview.
 */
@Preview
@Composable
fun LicenseDialogFewItemsPreview_Dark() = ThemedLicenseDialogFewItemsPreview(useDarkTheme = true)
