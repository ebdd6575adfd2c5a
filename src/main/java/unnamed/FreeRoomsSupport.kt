package unnamed

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import java.time.LocalDate
import java.time.LocalTime
import ru.beldelia.schedule.R
import ru.beldelia.schedule.data.model.FreeRoomsResponse
import ru.beldelia.schedule.data.model.RoomStatus

/** A building to pick: its id for the server and its label. */
class RoomOption(@JvmField val id: Int, @JvmField val label: Int)

object FreeRoomsDefaults {
    val buildings = listOf(RoomOption(1, R.string.building_1), RoomOption(2, R.string.building_2))
}

/** A lesson start to pick: title is the lesson number, value its start time. */
open class SlotOption(@JvmField val title: String, @JvmField val value: String)

class LessonSlot(val time: String, val number: Int) : SlotOption(number.toString(), time)

/** A lesson's span, as "HH:mm" texts. */
data class TimeRange(val start: String, val end: String)

/**
 * The free-rooms screen's state. The view model names its fields one way and the screen another;
 * the screen's names are the same values.
 */
data class RoomsState(
    @JvmField val options: List<RoomOption>,
    val buildingId: Int,
    @JvmField val date: String,
    val lessonStarts: List<LessonSlot>,
    val time: String,
    val isTimeManual: Boolean,
    @JvmField val filterToggled: Boolean,
    val isLoading: Boolean,
    val isRefreshing: Boolean,
    val error: String?,
    val offlineMessage: String?,
    @JvmField val selectedRoom: RoomStatus?,
    @JvmField val response: FreeRoomsResponse?,
) {
    @JvmField val selectedOptionId = buildingId
    @JvmField val slots: List<SlotOption> = lessonStarts
    @JvmField val selectedSlot = time
    @JvmField val loading = isLoading
    @JvmField val refreshing = isRefreshing
    @JvmField val errorMessage = error
}

/** "H:mm" or "HH:mm[:ss]" as "HH:mm"; anything else null. */
fun normalizeTime(text: String?): String? {
    val match = text?.trim()?.let { Regex("""(\d{1,2}):(\d{2})(?::\d{2})?""").matchEntire(it) } ?: return null
    val (hours, minutes) = match.destructured
    return if (hours.toInt() in 0..23 && minutes.toInt() in 0..59) "%02d:%s".format(hours.toInt(), minutes) else null
}

/** The lesson start to show now: the start of the lesson in progress, else the next start, else the last. */
fun resolveCurrentTime(periods: List<TimeRange>, starts: List<String>, now: String): String? {
    periods.firstOrNull { now >= it.start && now < it.end }?.let { current -> starts.firstOrNull { it == current.start }?.let { return it } }
    return starts.firstOrNull { it > now } ?: starts.lastOrNull()
}

fun currentTime(): String = LocalTime.now().let { "%02d:%02d".format(it.hour, it.minute) }

fun currentDate(): LocalDate = LocalDate.now()

/** What the screen's navigation host gives it: the lifecycle of its place on the back stack. */
class ScreenNavigator(val lifecycleOwner: LifecycleOwner)

val LocalScreenNavigator = staticCompositionLocalOf<ScreenNavigator?> { null }

object NavigatorLocals {
    @JvmField val CURRENT = CompositionKey(LocalScreenNavigator)
}

/** The picked building (kind 1) or lesson start (kind 0), by its position in pairs. */
class OptionSelect(private val pairs: List<ValuePair>, private val viewModel: FreeRoomsViewModel, private val kind: Byte) : ValueCallback {
    override fun i(value: Any?): Any? {
        val picked = pairs[value as Int].first
        if (kind.toInt() == 1) viewModel.selectBuilding(picked as Int) else viewModel.selectTime(picked as String)
        return kotlin.Unit
    }
}

/** Shows free rooms (kind 0) or busy ones (kind 1). */
class FilterSelect(private val viewModel: FreeRoomsViewModel, @Suppress("UNUSED_PARAMETER") state: Any?, private val kind: Byte) : ActionCallback {
    override fun invoke(): Any? = viewModel.selectFilter(kind.toInt() == 1)
}

/** While the screen is shown, it reloads on its timer. */
class EffectLambda(private val viewModel: FreeRoomsViewModel, @Suppress("UNUSED_PARAMETER") kind: Byte) : ValueCallback {
    override fun i(value: Any?): Any? {
        viewModel.isActive = true
        viewModel.refreshAutoUpdate()
        return object : DisposableEffectResult {
            override fun dispose() {
                viewModel.isActive = false
                viewModel.refreshAutoUpdate()
            }
        }
    }
}

/** The screen counts as visible while its place on the back stack is resumed. */
class NavigationEffectLambda(private val navigator: ScreenNavigator?, private val viewModel: FreeRoomsViewModel,
    @Suppress("UNUSED_PARAMETER") kind: Byte) : ValueCallback {
    override fun i(value: Any?): Any? {
        val lifecycle = navigator?.lifecycleOwner?.lifecycle ?: return object : DisposableEffectResult { override fun dispose() {} }
        val observer = LifecycleEventObserver { _, _ ->
            viewModel.isVisible = lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)
            viewModel.refreshAutoUpdate()
        }
        lifecycle.addObserver(observer)
        return object : DisposableEffectResult {
            override fun dispose() = lifecycle.removeObserver(observer)
        }
    }
}

/** The view model's no-argument actions: 4 and 5 refresh, 6 closeRoomDetail. */
class ActionReference(@Suppress("UNUSED_PARAMETER") arity: Int, private val receiver: FreeRoomsViewModel,
    @Suppress("UNUSED_PARAMETER") owner: Class<*>, @Suppress("UNUSED_PARAMETER") name: String,
    @Suppress("UNUSED_PARAMETER") signature: String, @Suppress("UNUSED_PARAMETER") flags: Int, private val kind: Byte
) : ActionCallback, BoundFunction {
    override fun invoke(): Any? = if (kind.toInt() == 6) receiver.closeRoomDetail() else receiver.refresh()
}

/** The view model's one-argument actions: 1 selectDate, 2 openRoomDetail. */
class ReferenceLambda(@Suppress("UNUSED_PARAMETER") arity: Int, private val receiver: FreeRoomsViewModel,
    @Suppress("UNUSED_PARAMETER") owner: Class<*>, @Suppress("UNUSED_PARAMETER") name: String,
    @Suppress("UNUSED_PARAMETER") signature: String, @Suppress("UNUSED_PARAMETER") flags: Int, private val kind: Byte
) : ValueCallback, BoundFunction {
    override fun i(value: Any?): Any? =
        if (kind.toInt() == 1) receiver.selectDate(value as String) else receiver.openRoomDetail(value as RoomStatus)
}

/** A pair of values. */
open class ValuePair(@JvmField val first: Any?, @JvmField val second: Any?)

