package ru.beldelia.schedule.data.model

import unnamed.JsonName

// Один урок расписания класса или учителя.
data class ScheduleItem(
    val date: String = "",
    @field:JsonName("lesson_num") val lessonNum: Int? = null,
    @field:JsonName("time_start") val timeStart: String? = null,
    @field:JsonName("time_end") val timeEnd: String? = null,
    val subject: String = "",
    val teacher: String? = null,
    val room: String? = null,
    @field:JsonName("class_name") val className: String? = null,
    @field:JsonName("parallel_group") val parallelGroup: String? = null,
    @field:JsonName("imported_at") val importedAt: String? = null,
)
