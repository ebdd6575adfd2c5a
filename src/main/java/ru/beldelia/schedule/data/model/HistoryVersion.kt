package ru.beldelia.schedule.data.model

import unnamed.JsonName

// Одна версия расписания с блоком details.
data class HistoryVersion(
    val version: Int = 0,
    @field:JsonName("changed_at") val changedAt: String? = null,
    val count: Int = 0,
    val details: List<HistoryDetail> = emptyList(),
)
