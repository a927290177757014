/*
 * Gives typed accessors for the library's four strings and its app icon, shaped like Compose
 * resource generator output. Each accessor is a lazy extension property on Res.string or
 * Res.drawable, so its StringResource or DrawableResource is built on first read and then reused.
 * All strings point at one file path and go through stringResourceOf, which wraps a key, an offset
 * and a size into a resource.
 */
@file:OptIn(InternalResourceApi::class)

package io.zaltabex

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * The library's resources, in the form that Compose's resource generator gives them: each string
 * is read from its line of the converted strings file on the classpath, each drawable from its
 * whole file.
 */
internal object Res {
    /**
     * Res.string and Res.drawable hold nothing; they exist only as receivers for the extension
     * properties below.
     */
    object string

    object drawable
}

private const val STRINGS = "composeResources/io.zaltabex/values/strings.commonMain.cvr"

/**
 * The id is "string:" plus the key, so close gets "string:close"; the empty qualifier set gives
 * each resource a single variant.
 */
private fun stringResourceOf(key: String, offset: Long, size: Long) =
    StringResource("string:$key", key, setOf(ResourceItem(setOf(), STRINGS, offset, size)))

internal val Res.string.close: StringResource by lazy { stringResourceOf("close", 10, 21) }

internal val Res.string.open_source_licenses: StringResource by lazy {
    stringResourceOf("open_source_licenses", 32, 56)
}

internal val Res.string.tap_to_collapse: StringResource by lazy { stringResourceOf("tap_to_collapse", 89, 43) }

internal val Res.string.tap_to_expand: StringResource by lazy { stringResourceOf("tap_to_expand", 133, 41) }

internal val Res.drawable.app_icon: DrawableResource by lazy {
    DrawableResource(
        "drawable:app_icon",
        setOf(ResourceItem(setOf(), "composeResources/io.zaltabex/drawable/app_icon.png", -1, -1)),
    )
}
