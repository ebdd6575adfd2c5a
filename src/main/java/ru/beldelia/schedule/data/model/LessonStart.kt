package ru.beldelia.schedule.data.model

import unnamed.JsonName

// Время начала урока с заданным номером.
data class LessonStart(
    @field:JsonName("lesson_num") val lessonNum: Int? = null,
    @field:JsonName("time_start") val timeStart: String? = null,
)
