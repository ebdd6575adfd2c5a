package ru.beldelia.schedule.data.model

import unnamed.JsonName

// Одна запись внутри версии расписания.
data class HistoryDetail(
    val version: Int = 0,
    @field:JsonName("change_type") val changeType: String = "",
    val date: String = "",
    @field:JsonName("class_name") val className: String = "",
    @field:JsonName("lesson_num") val lessonNum: Int? = null,
    val subject: String = "",
    val teacher: String? = null,
    val room: String? = null,
    @field:JsonName("old_room") val oldRoom: String? = null,
)
