/*
 * Wraps a list of WeekItem entries, empty unless values are supplied.
 */
package ru.beldelia.schedule.data.model

data class WeeksResponse(
    val weeks: List<WeekItem> = emptyList(),
)
