package io.zaltabex.platform

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Density
import org.jetbrains.skia.Image
import org.xml.sax.InputSource
import java.io.File
import androidx.compose.ui.res.loadXmlImageVector as loadXmlImageVectorFrom

/** Decodes a raster image file (PNG, JPEG, WebP, ...). */
fun loadImageBitmap(file: File): ImageBitmap =
    Image.makeFromEncoded(file.readBytes()).toComposeImageBitmap()

/** Reads an Android-style vector drawable XML file. */
@Suppress("DEPRECATION")
fun loadXmlImageVector(file: File, density: Density): ImageVector =
    file.inputStream().buffered().use { loadXmlImageVectorFrom(InputSource(it), density) }
