/*
 * Describes free rooms for one building, date and time, with periods, lesson starts, a free count
 * and the status of each room.
 */
package ru.beldelia.schedule.data.model

import unnamed.ej2

data class FreeRoomsResponse(
    val building: Int = 0,
    val date: String = "",
    val time: String = "",
    val periods: List<Period> = emptyList(),
    @ej2("lesson_starts") val lessonStarts: List<LessonStart> = emptyList(),
    @ej2("free_count") val freeCount: Int = 0,
    val rooms: List<RoomStatus> = emptyList(),
)
