/*
 * Carries an optional error message, which is null when none is given.
 */
package ru.beldelia.schedule.data.model

data class ErrorResponse(val error: String? = null)
