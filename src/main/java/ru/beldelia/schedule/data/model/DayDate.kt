/*
 * Pairs a date string with an optional day of the week, null by default.
 */
package ru.beldelia.schedule.data.model

import unnamed.ej2

data class DayDate(
    val date: String = "",
    @ej2("day_of_week") val dayOfWeek: String? = null,
)
