package ru.beldelia.schedule.data.model

// Ответ с историей: список версий и, при наличии, плоский список изменений.
data class HistoryResponse(
    val history: List<HistoryVersion> = emptyList(),
    val changes: List<HistoryChange>? = null,
)
