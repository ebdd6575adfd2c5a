/*
 * Wraps a list of day dates, which defaults to an empty list.
 */
package ru.beldelia.schedule.data.model

data class DatesResponse(val dates: List<DayDate> = emptyList())
