/*
 * Holds optional start and end time strings, each null when unset.
 */
package ru.beldelia.schedule.data.model

import unnamed.JsonName

data class Period(
    @field:JsonName("time_start") val timeStart: String? = null,
    @field:JsonName("time_end")   val timeEnd:   String? = null,
)
