/*
 * Callers branch on the result with when; Failure carries text for display.
 */
package io.zaltabex.editor.validator

/**
 * The outcome of validating an input: [Success], or a [Failure] with the message to show.
 */
sealed interface ValidateResult {
    data object Success : ValidateResult

    data class Failure(val message: String) : ValidateResult
}
