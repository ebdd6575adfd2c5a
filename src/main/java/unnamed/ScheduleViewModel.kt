/*
 * Keeps the schedule screen state for one mode in stateFlow and loads it from the repository in a
 * fixed chain. startRefresh loads the class or teacher names, then the weeks, which in turn load
 * the dates of the chosen week. After that it reads the import status and refreshes the widget.
 * Once a name and a date are both chosen, emitStatus publishes the pair, and lessons switches to
 * the cache stream for that pair. snapshot merges the lessons, a one-minute clock tick and the
 * state for the UI, while requestCounter drops date responses that arrive after a newer request.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.time.DayOfWeek
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.beldelia.schedule.R
import ru.beldelia.schedule.data.model.ScheduleMode

abstract class ScheduleViewModel(
    internal val mode: ScheduleMode,
    internal val deps: ScheduleDeps
) : ViewModel() {
    internal val stateFlow = MutableStateFlow(
        ScheduleState(
            mode,
            emptyList(),
            emptyList(),
            emptyList(),
            "",
            "",
            "",
            true,
            false,
            null,
            null,
            null,
            null,
            false,
            emptyList(),
            false,
            null
        )
    )
    val state: StateFlow<ScheduleState> = stateFlow.asStateFlow()
    /**
     * Holds null until both a name and a date are set; as a StateFlow it ignores an equal pair, so
     * re-emitting the same selection does not restart the lessons stream.
     */
    private val eventFlow = MutableStateFlow<Pair<String, String>?>(null)

    // Lessons for the current (primary, date) selection; empty while nothing is selected.
    @OptIn(ExperimentalCoroutinesApi::class)
    val lessons = eventFlow
        .transformLatest { selection ->
            if (selection == null) {
                emit(emptyList())
            } else {
                // transformLatest cancels the stream for the previous selection before collecting
                // the new one, so lessons never mixes two selections.
                emitAll(deps.cache.observeLessons(mode, selection.first, selection.second))
            }
        }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), emptyList())

    /**
     * Emits the current time at once and then every minute, so snapshot emits again for a time
     * change even when lessons and state stay the same.
     */
    private val ticker = flow {
        while (true) {
            emit(System.currentTimeMillis())
            delay(60_000L)
        }
    }

    /**
     * combine waits until every source has emitted once; until then snapshot holds its initial
     * null.
     */
    val snapshot = combine(lessons, ticker, stateFlow) { items, now, current ->
        Triple(items, now, current)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000L), null)

    /**
     * Raised by each loadDates call; a call writes state only while its own id is still the
     * latest.
     */
    private var requestCounter = 0
    /**
     * Time of the last widget refresh, used to skip refreshes closer than 15 seconds apart.
     */
    private var lastCheckMillis = 0L
    private var fetchJob: Job? = null
    private var pendingJob: Job? = null

    init {
        viewModelScope.launch {
            checkLastImport(false)
        }
    }

    internal fun startRefresh(force: Boolean) {
        // Cancels a running refresh so two load chains cannot write state in turns.
        fetchJob?.cancel()
        fetchJob = viewModelScope.launch {
            // Weeks are loaded only when the names loaded, but status and widget steps run in
            // every case.
            if (loadEntities()) {
                loadWeeks()
            }
            loadImportStatus()
            checkLastImport(force)
        }
    }

    private suspend fun checkLastImport(force: Boolean) {
        val now = System.currentTimeMillis()
        // Example: with calls at 10000 ms and 20000 ms, the gap is 10000 ms, below 15000, so the
        // second returns early unless force is true.
        if (!force && now - lastCheckMillis < 15000L) return
        lastCheckMillis = now
        try {
            refreshWidget(ScheduleWidgetProvider(), deps.context)
        } catch (err: CancellationException) {
            throw err
        } catch (_: Throwable) {
            // Widget refresh failures are ignored.
        }
    }

    private suspend fun loadImportStatus() {
        val response = try {
            deps.repository.fetchLastImport()
        } catch (err: CancellationException) {
            throw err
        } catch (_: Exception) {
            // Status fetch errors are ignored.
            return
        }
        // Shows checkedAt when present, otherwise importedAt.
        stateFlow.update { it.copy(status = response.data.checkedAt ?: response.data.importedAt) }
    }

    internal suspend fun loadDates(token: String) {
        val requestId = ++requestCounter
        // A blank week clears the dates and the chosen date, which also clears the lesson
        // selection.
        if (token.isBlank()) {
            if (requestId != requestCounter) return
            stateFlow.update { it.copy(dates = emptyList(), selectedDate = "") }
            emitStatus()
            return
        }
        val datesResponse = try {
            deps.repository.fetchDates(token)
        } catch (err: CancellationException) {
            throw err
        } catch (_: Exception) {
            if (requestId != requestCounter) return
            stateFlow.update {
                it.copy(
                    dates = emptyList(),
                    selectedDate = "",
                    isLoading = false,
                    error = deps.context.getString(R.string.error_network)
                )
            }
            emitStatus()
            return
        }
        // Example: loadDates("A") gets id 1 and waits; loadDates("B") gets id 2; when A's reply
        // arrives, 1 != 2, so it is dropped.
        if (requestId != requestCounter) return
        val dates = datesResponse.data.dates.map { it.date }
        val selectedDate = stateFlow.value.selectedDate
        val today = today()
        val tomorrow = today.plusDays(1).toString()
        val items = stateFlow.value.weeks

        // On Sunday the week holding tomorrow may have no dates yet; fall back to the current week.
        val tomorrowInWeek = token == pick(tomorrow, items)
        if (today.dayOfWeek.value == DayOfWeek.SUNDAY.value && tomorrowInWeek && tomorrow !in dates) {
            val nearest = pick(today.toString(), items)
            val next = nearest.ifBlank { items.lastOrNull()?.start.orEmpty() }
            // The next != token test stops the call from retrying the same week. The nested call
            // takes a new id, so this call returns without writing state.
            if (next.isNotBlank() && next != token) {
                stateFlow.update { it.copy(selectedWeek = next, selectedDate = "") }
                deps.source.setWeek(mode, next)
                loadDates(next)
                return
            }
        }
        val savedDate = deps.source.getDate(mode).orEmpty()

        var date = selectedDate
        // The date is picked in this order: the current choice if still listed, then the saved
        // date, then today. On Sunday tomorrow is tried instead of today, and yesterday if
        // tomorrow is not listed. The last fallback is the first listed date.
        if (date.isBlank() || date !in dates) {
            date = if (savedDate.isNotBlank() && savedDate in dates) {
                savedDate
            } else if (dates.isEmpty()) {
                ""
            } else {
                val current = today()
                val next = current.plusDays(1)
                val previous = current.minusDays(1)
                val candidate = if (current.dayOfWeek.value == DayOfWeek.SUNDAY.value) {
                    if (next.toString() in dates) next.toString() else previous.toString()
                } else {
                    current.toString()
                }
                // Example: on Sunday with only weekday dates listed, tomorrow is chosen; if
                // neither tomorrow nor yesterday is listed, dates.first() is used.
                if (candidate in dates) candidate else dates.first()
            }
        }
        // Only a non-blank date is saved, and emitStatus then points lessons at the new selection.
        stateFlow.update { it.copy(dates = dates, selectedDate = date) }
        if (date.isNotBlank()) {
            deps.source.setDate(mode, date)
        }
        emitStatus()
    }

    internal suspend fun loadWeeks() {
        val response = try {
            deps.repository.fetchWeeks()
        } catch (err: CancellationException) {
            throw err
        } catch (_: Exception) {
            stateFlow.update {
                it.copy(isLoading = false, error = deps.context.getString(R.string.error_network))
            }
            return
        }
        // Sorted by start string, so lastOrNull below gives the week with the greatest start.
        val items = response.data.weeks
            .map { WeekRange(it.weekStart, it.weekEnd, it.label) }
            .sortedBy { it.start }
        var currentWeek = stateFlow.value.selectedWeek
        if (currentWeek.isBlank()) {
            currentWeek = deps.source.getWeek(mode).orEmpty()
        }

        // The week is picked in this order: the chosen or saved week if still listed; on Sunday,
        // the week pick returns for tomorrow; then the one for today; then the last week. If there
        // are no weeks, it is blank.
        val week = if (currentWeek.isNotBlank() && items.any { it.start == currentWeek }) {
            currentWeek
        } else {
            val today = today()
            val tomorrow = today.plusDays(1).toString()
            val sundayWeek = if (today.dayOfWeek.value == DayOfWeek.SUNDAY.value) {
                pick(tomorrow, items).takeIf { it.isNotBlank() }
            } else {
                null
            }
            sundayWeek
                ?: pick(today.toString(), items).takeIf { it.isNotBlank() }
                ?: items.lastOrNull()?.start
                ?: ""
        }
        stateFlow.update { it.copy(weeks = items, selectedWeek = week) }
        // With no week there are no dates to load, so the date selection is cleared here.
        if (week.isBlank()) {
            stateFlow.update { it.copy(dates = emptyList(), selectedDate = "") }
            return
        }
        // Saved only when it differs from the week read before, which avoids a needless write.
        if (week != currentWeek) {
            deps.source.setWeek(mode, week)
        }
        loadDates(week)
    }

    internal suspend fun loadEntities(): Boolean {
        val itemList = try {
            when (mode) {
                ScheduleMode.CLASS -> deps.repository.fetchClasses().data.classes
                ScheduleMode.TEACHER -> deps.repository.fetchTeachers().data.teachers
            }
        } catch (err: CancellationException) {
            throw err
        } catch (_: Exception) {
            stateFlow.update {
                it.copy(isLoading = false, error = deps.context.getString(R.string.error_network))
            }
            return false
        }
        // Trims names and drops blank ones before choosing.
        val clean = itemList.map { it.trim() }.filter { it.isNotBlank() }
        val previous = stateFlow.value.selectedPrimary
        // Keeps the earlier name while it is still listed, otherwise takes the first name, or
        // blank for an empty list.
        val selected = if (previous.isNotBlank() && previous in clean) previous else clean.firstOrNull() ?: ""
        stateFlow.update { it.copy(names = clean, selectedPrimary = selected) }
        // Saved only for a real change, and it returns true even when the list is empty.
        if (selected.isNotBlank() && selected != previous) {
            deps.source.setSelected(mode, selected)
        }
        return true
    }

    /**
     * Returns the cached import time, or null when the cache read fails.
     */
    suspend fun fetchSelection(ref: String, week: String): String? {
        return try {
            deps.cache.fetchImportedAt(mode, ref, week)
        } catch (err: CancellationException) {
            throw err
        } catch (_: Exception) {
            null
        }
    }

    /**
     * A failed cache read counts as no valid selection.
     */
    suspend fun isSelectionValid(ref: String, week: String): Boolean {
        return try {
            deps.cache.hasCachedImport(mode, ref, week)
        } catch (err: CancellationException) {
            throw err
        } catch (_: Exception) {
            false
        }
    }

    internal fun emitStatus() {
        val state = stateFlow.value
        val primary = state.selectedPrimary
        val secondary = state.selectedDate
        if (primary.isBlank() || secondary.isBlank()) {
            eventFlow.value = null
            return
        }
        eventFlow.value = primary to secondary
    }

}
