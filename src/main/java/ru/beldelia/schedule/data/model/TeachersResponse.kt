/*
 * Wraps a list of teacher strings, defaulting to an empty list.
 */
package ru.beldelia.schedule.data.model

data class TeachersResponse(
    val teachers: List<String> = emptyList(),
)
