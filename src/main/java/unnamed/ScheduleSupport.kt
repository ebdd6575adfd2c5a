package unnamed

import android.content.Context
import androidx.lifecycle.viewModelScope
import java.time.LocalDate
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.beldelia.schedule.data.model.HistoryChange
import ru.beldelia.schedule.data.model.ScheduleItem
import ru.beldelia.schedule.data.model.ScheduleMode


/** What a schedule view model reads: the server through the repository, and the settings. */
class ScheduleDeps(
    val context: Context,
    val repository: ScheduleRepository,
    val cache: ScheduleRepository,
    val source: SettingsRepository,
    val localStore: ScheduleRepository,
)

/** A week to pick: its first and last day and its label. */
data class WeekRange(val start: String, val end: String, val label: String)

/** The start of the week that holds date, or "" when none does. */
fun pick(date: String, weeks: List<WeekRange>) = weeks.firstOrNull { date >= it.start && date <= it.end }?.start.orEmpty()

fun today(): LocalDate = ScheduleTime.today()

/**
 * A schedule screen's state. ScheduleViewModel, ScheduleLoader and the decompiled screen read
 * some fields under other names; the Java-side names are fields.
 */
data class ScheduleState(
    val mode: ScheduleMode,
    val names: List<String>,
    val weeks: List<WeekRange>,
    @JvmField val dates: List<String>,
    val selectedPrimary: String,
    val selectedWeek: String,
    val selectedDate: String,
    val isLoading: Boolean,
    val tableMode: Boolean,
    @JvmField val error: String?,
    val status: String?,
    val importStatus: String?,
    val snapshotLabel: String?,
    @JvmField val historyAvailable: Boolean,
    val history: List<HistoryChange>,
    val historyLoading: Boolean,
    val progressText: String?,
) {
    @JvmField val date = selectedDate
    @JvmField val loading = isLoading
    /** The offline notice. */
    @JvmField val offline = importStatus
    /** When the shown lessons were imported. */
    @JvmField val importedAt = snapshotLabel
    /** When the server last looked for a new import. */
    @JvmField val importInfo = status
    @JvmField val importNote = progressText
    @JvmField val id = "$mode:$selectedPrimary"
    @JvmField val name = selectedPrimary
    val selectedEntity get() = selectedPrimary
    val selectedGroup get() = selectedDate
}

class ClassScheduleViewModel(deps: ScheduleDeps) : ScheduleViewModel(ScheduleMode.CLASS, deps)
class TeacherScheduleViewModel(deps: ScheduleDeps) : ScheduleViewModel(ScheduleMode.TEACHER, deps)

/** Runs the load task: selection, weeks and dates, the day's lessons, and their import time. */
fun ScheduleViewModel.load(force: Boolean, silent: Boolean) = viewModelScope.launch { ScheduleLoader(force, this@load, silent)(this) }

/** After a load, the selection's change history. */
fun ScheduleViewModel.onLoadFinished() {
    val current = stateFlow.value
    if (current.selectedPrimary.isBlank() || current.selectedDate.isBlank()) return
    stateFlow.update { it.copy(historyLoading = true) }
    viewModelScope.launch {
        val changes = runCatching {
            deps.repository.fetchHistoryFlat(mode, current.selectedPrimary, current.selectedDate, false).data.changes
        }.getOrNull().orEmpty()
        stateFlow.update { it.copy(history = changes, historyAvailable = changes.isNotEmpty(), historyLoading = false) }
    }
}

fun ScheduleViewModel.selectPrimary(name: String) {
    stateFlow.update { it.copy(selectedPrimary = name) }
    viewModelScope.launch {
        deps.source.setSelected(mode, name)
        emitStatus()
        load(force = false, silent = false)
    }
}

fun ScheduleViewModel.selectWeek(week: String) {
    stateFlow.update { it.copy(selectedWeek = week, selectedDate = "") }
    viewModelScope.launch {
        deps.source.setWeek(mode, week)
        loadDates(week)
        load(force = false, silent = false)
    }
}

fun ScheduleViewModel.selectDate(date: String) {
    stateFlow.update { it.copy(selectedDate = date) }
    viewModelScope.launch {
        deps.source.setDate(mode, date)
        emitStatus()
        load(force = false, silent = false)
    }
}

fun ScheduleViewModel.toggleTable() = stateFlow.update { it.copy(tableMode = !it.tableMode) }

/** The lessons of a class or teacher on a date, as they are stored. */
fun ScheduleRepository.observeLessons(mode: ScheduleMode, name: String, date: String): Flow<List<ScheduleItem>> =
    store.observeLessons(mode == ScheduleMode.CLASS, name, date).map { rows -> rows.map { ScheduleDao.toLesson(it) } }
