/*
 * Describes one week by start and end strings plus a label, none nullable.
 */
package ru.beldelia.schedule.data.model

import unnamed.JsonName

data class WeekItem(
    @field:JsonName("week_start") val weekStart: String = "",
    @field:JsonName("week_end")   val weekEnd:   String = "",
    val label: String = "",
)
