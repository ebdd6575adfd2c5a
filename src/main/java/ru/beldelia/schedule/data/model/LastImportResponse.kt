package ru.beldelia.schedule.data.model

import unnamed.JsonName

// Сведения о последнем импорте расписания.
data class LastImportResponse(
    @field:JsonName("imported_at") val importedAt: String? = null,
    val status: String? = null,
    @field:JsonName("checked_at") val checkedAt: String? = null,
)
