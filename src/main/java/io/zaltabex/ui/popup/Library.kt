package io.zaltabex.ui.popup

/**
 * An open source library shown in [LicenseDialog].
 */
data class Library(
    val name: String,
    val group: String,
    val version: String,
)
