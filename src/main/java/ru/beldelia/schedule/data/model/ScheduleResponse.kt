package ru.beldelia.schedule.data.model

import unnamed.JsonName

// ── Моделі даних ──────────────────────────────────────────────────────────────

data class ScheduleResponse(
    val schedule: List<ScheduleItem> = emptyList(),
    @field:JsonName("imported_at") val importedAt: String? = null,
)
