package ru.beldelia.schedule.data.model

import unnamed.JsonName

// ── Аудитории ─────────────────────────────────────────────────────────────────

data class RoomStatus(
    val name: String = "",
    val free: Boolean = false,
    @field:JsonName("lesson_num")     val lessonNum: Int? = null,
    @field:JsonName("time_start")     val timeStart: String? = null,
    @field:JsonName("time_end")       val timeEnd:   String? = null,
    val subject: String? = null,
    val teacher: String? = null,
    @field:JsonName("class_name")     val className: String? = null,
    @field:JsonName("parallel_group") val parallelGroup: String? = null,
)
