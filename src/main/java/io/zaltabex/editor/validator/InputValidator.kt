/*
 * A single-method interface, so any lambda can act as a validator.
 */
package io.zaltabex.editor.validator

/**
 * Validates a text input.
 */
fun interface InputValidator {
    fun validate(input: String): ValidateResult
}
