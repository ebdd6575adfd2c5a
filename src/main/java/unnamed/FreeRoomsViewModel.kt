/*
 * Holds the state of a free-rooms screen and reloads it from ScheduleRepository for the chosen
 * building, date and lesson start time. Each selector first updates the StateFlow and then
 * launches fetchFreeRooms. Each fetch tags itself with a counter, so only the newest request may
 * write rooms or state. While the screen is both active and visible, refreshAutoUpdate keeps a
 * loop that refetches every minute. Unless the user picked a time, a load can switch the time to
 * the slot that is current now and reload.
 */
package unnamed

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.beldelia.schedule.data.model.FreeRoomsResponse
import ru.beldelia.schedule.data.model.LessonStart
import ru.beldelia.schedule.data.model.Period
import ru.beldelia.schedule.data.model.RoomStatus
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.PortUnreachableException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeoutException

class FreeRoomsViewModel(
    private val repository: ScheduleRepository,
    private val preferences: SettingsRepository,
    private val context: Context
) : ViewModel() {

    private val state = MutableStateFlow(
        RoomsState(
            FreeRoomsDefaults.buildings, 1, currentDate().toString(), emptyList(), currentTime(),
            false, false, true, false, null, null, null, null
        )
    )
    val uiState: StateFlow<RoomsState> = state.asStateFlow()
    /**
     * Each fetch that passes its early checks takes the next number and compares it with this
     * before writing, so an older response that arrives late is dropped.
     */
    private var requestCounter = 0L
    private var rooms: List<TimeRange> = emptyList()
    /**
     * Both must be true for the auto-update loop to run; after changing them, call
     * refreshAutoUpdate.
     */
    var isActive = false
    var isVisible = true
    private var job: Job? = null

    init {
        viewModelScope.launch {
            fetchFreeRooms()
        }
    }

    fun refreshAutoUpdate() {
        if (isActive && isVisible) {
            // Starts a loop only when none is running, so repeated calls don't stack loops.
            if (job?.isActive != true) job = viewModelScope.launch { autoUpdateLoop() }
        } else {
            job?.cancel()
            job = null
        }
    }

    private suspend fun autoUpdateLoop() {
        while (true) {
            // The first refetch comes a minute after the loop starts, not at once.
            delay(60000L)
            fetchFreeRooms()
        }
    }

    suspend fun fetchFreeRooms(time: String? = null, forceRefresh: Boolean = false) {
        val value = state.value
        // A blank time, passed or stored, counts as none; the fetch then only clears the loading
        // flags and returns.
        val selectedTime = (time ?: value.time).takeUnless { it.isBlank() }
        if (selectedTime == null) {
            // Works like update: it retries until no other writer has changed the state between
            // the read and the write.
            while (true) { val current = state.value; if (state.compareAndSet(current, current.copy(isLoading = false, isRefreshing = false))) return }
        }
        val buildingId = value.buildingId
        val date = value.date
        if (date.isBlank()) {
            while (true) { val current = state.value; if (state.compareAndSet(current, current.copy(isLoading = false, isRefreshing = false))) return }
        }
        // Taken only after both checks, so an early return leaves the counter unchanged.
        val count = requestCounter + 1
        requestCounter = count
        while (true) {
            val current = state.value
            // isLoading is set only when no response is shown yet, so a reload keeps the old
            // result on screen.
            if (state.compareAndSet(current, current.copy(isLoading = state.value.response == null))) break
        }
        try {
            val result = repository.fetchFreeRooms(buildingId, date, selectedTime, forceRefresh)
            val response: FreeRoomsResponse = result.data
            // Periods whose start or end normalizes to null are dropped; the rest are sorted by
            // start, then end.
            val periods = response.periods.mapNotNull { period: Period ->
                val start = normalizeTime(period.timeStart)
                val end = normalizeTime(period.timeEnd)
                if (start != null && end != null) TimeRange(start, end) else null
            }.sortedWith(compareBy<TimeRange>({ it.start }, { it.end }))
            // Lesson numbers outside 1..10 are ignored, duplicates keep their first entry.
            val lessonStarts = response.lessonStarts.mapNotNull { start: LessonStart ->
                val startTime = normalizeTime(start.timeStart)
                val number = start.lessonNum
                if (startTime != null && number != null && number in 1..10) LessonSlot(startTime, number) else null
            }.distinctBy { it.number }.sortedWith(compareBy<LessonSlot> { it.number })
            // Distinct start times, in lesson-number order, are the candidates for the automatic
            // time choice.
            val times = lessonStarts.map { it.time }.distinct()
            if (!state.value.isTimeManual) {
                val autoTime = resolveCurrentTime(periods, times, currentTime())
                // If the slot for now differs from the one just fetched, this result is not shown;
                // the new time is stored and fetched instead.
                if (autoTime != null && autoTime != selectedTime) {
                    // A newer request has started; drop this result.
                    if (requestCounter != count) return
                    rooms = periods
                    while (true) {
                        val current = state.value
                        if (state.compareAndSet(current, current.copy(lessonStarts = lessonStarts, time = autoTime))) break
                    }
                    // Reload for the time slot that is current now.
                    fetchFreeRooms(null, forceRefresh)
                    return
                }
            }
            if (requestCounter != count) return
            rooms = periods
            val fromCache = result.isFromCache
            while (true) {
                val current = state.value
                // A cached result without a network error shows its own message, or the resource
                // string if that message is blank. A cached result after a network error shows
                // only the offline notice. A fresh result clears both.
                val error = if (fromCache && !result.isNetworkError) {
                    result.errorMessage.takeUnless { it.isNullOrBlank() } ?: context.getString(2131689504)
                } else null
                val offlineMessage = if (fromCache && result.isNetworkError) context.getString(2131689611) else null
                if (state.compareAndSet(
                        current,
                        current.copy(
                            lessonStarts = lessonStarts,
                            time = if (!current.isTimeManual) selectedTime else current.time,
                            isLoading = false,
                            isRefreshing = false,
                            error = error,
                            offlineMessage = offlineMessage,
                            response = response
                        )
                    )
                ) return
            }
        } catch (e: CancellationException) {
            // Rethrown so that cancellation, for example when the auto-update loop is stopped, is
            // not shown as an error.
            throw e
        } catch (e: Exception) {
            // Only the newest request reports a failure; older ones fail silently.
            if (requestCounter == count) {
                val isNetworkError = e is UnknownHostException || e is ConnectException ||
                    e is NoRouteToHostException || e is PortUnreachableException ||
                    e is SocketTimeoutException || e is TimeoutException
                val hasData = state.value.response != null
                while (true) {
                    val current = state.value
                    // With data already shown, a network failure only shows the offline notice.
                    val offlineMessage = if (isNetworkError && hasData) context.getString(2131689611) else null
                    // Otherwise the error is the HttpException's message if it is not blank, else
                    // the resource string, and the offline notice is cleared.
                    val error = if (isNetworkError && hasData) null
                    else (e as? HttpException)?.errorMessage?.takeUnless { it.isBlank() }
                        ?: context.getString(2131689504)
                    if (state.compareAndSet(current, current.copy(isLoading = false, isRefreshing = false, error = error, offlineMessage = offlineMessage))) break
                }
            }
        }
    }

    fun selectDate(date: String) {
        // Clearing response brings back the full loading state on the next fetch; the open room
        // detail is closed as well.
        state.update { it.copy(date = date, response = null, selectedRoom = null) }
        viewModelScope.launch { fetchFreeRooms() }
    }

    fun selectBuilding(id: Int) {
        state.update { it.copy(buildingId = id, response = null, selectedRoom = null) }
        viewModelScope.launch { fetchFreeRooms() }
    }

    /** A picked lesson start stays until the user picks another. */
    fun selectTime(time: String) {
        state.update { it.copy(time = time, isTimeManual = true) }
        // Because isTimeManual is now set, this and later fetches skip the automatic time switch.
        viewModelScope.launch { fetchFreeRooms(time) }
    }

    /**
     * Only changes the filter flag; no reload.
     */
    fun selectFilter(busy: Boolean) = state.update { it.copy(filterToggled = busy) }

    fun refresh() {
        // fetchFreeRooms clears isRefreshing when it finishes; forceRefresh is passed through to
        // the repository.
        state.update { it.copy(isRefreshing = true) }
        viewModelScope.launch { fetchFreeRooms(forceRefresh = true) }
    }

    fun openRoomDetail(room: RoomStatus) = state.update { it.copy(selectedRoom = room) }

    fun closeRoomDetail() = state.update { it.copy(selectedRoom = null) }
}
