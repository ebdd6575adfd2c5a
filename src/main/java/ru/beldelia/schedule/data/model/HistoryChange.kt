package ru.beldelia.schedule.data.model

import unnamed.JsonName

// Плоская запись истории изменений расписания.
data class HistoryChange(
    @field:JsonName("change_type") val changeType: String = "",
    val date: String = "",
    @field:JsonName("class_name") val className: String = "",
    @field:JsonName("lesson_num") val lessonNum: Int? = null,
    @field:JsonName("time_start") val timeStart: String? = null,
    @field:JsonName("time_end") val timeEnd: String? = null,
    val subject: String = "",
    val teacher: String? = null,
    val room: String? = null,
    @field:JsonName("old_room") val oldRoom: String? = null,
    @field:JsonName("changed_at") val changedAt: String? = null,
)
