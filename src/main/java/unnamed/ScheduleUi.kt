/*
 * Draws a class's or teacher's day with Compose. ScheduleScreen collects the view model's state,
 * lessons and snapshot, works out whether a lesson is in progress, it is a break, or the day is
 * over, and draws the pickers, the date chips and the table or cards toggle; the rest comes from a
 * remembered ComposableBlock over ScheduleContent. The function classes here are content blocks:
 * each takes its composer as Any?, runs Compose code through runComposable, returns Unit and picks
 * its variant by kind. start sets the first selection and runs the first load.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope
import ru.beldelia.schedule.R
import ru.beldelia.schedule.data.model.ScheduleItem
import ru.beldelia.schedule.data.model.ScheduleMode

/** Where now stands among the day's lessons: after lesson index (a break), or past them all. */
interface SelectionState
/**
 * Index of the last lesson that has already ended while a later one has not yet begun.
 */
class BreakState(@JvmField val index: Int?) : SelectionState
/**
 * Now is at or after the end of the day's last lesson.
 */
object DoneMarker : SelectionState

object StringConcat {
    @JvmStatic fun concat(prefix: String, value: Int) = prefix + value
}

internal fun body(content: @Composable () -> Unit) = ho0 { composer, _ -> runComposable(composer as Composer, content) }
internal fun note(text: Int) = ComposableBlock(text, false, body {
    Text(stringResource(text), Modifier.padding(vertical = 16.dp), MaterialTheme.colorScheme.onSurfaceVariant)
})

/** The date (kind 0) or the offline notice (kind 1). */
class StateContent(private val state: ScheduleState, private val kind: Byte) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, changed: Any?): Any? {
        runComposable(composer as Composer) {
            // Kind 0 shows the formatted selected date; any other kind shows the offline notice,
            // as empty text when there is none.
            if (kind.toInt() == 0) Text(DateFormatting.formatDate(state.date), style = MaterialTheme.typography.titleMedium)
            else Text(state.offline.orEmpty(), color = MaterialTheme.colorScheme.error)
        }
        return kotlin.Unit
    }
}

/** The error message (kind 1). */
class ItemLambda(@Suppress("UNUSED_PARAMETER") items: List<*>, private val state: ScheduleState, @Suppress("UNUSED_PARAMETER") kind: Byte) :
    (Any?, Any?) -> Any? {
    /**
     * Items and kind are not used, so every instance shows the error, as empty text when it is
     * null.
     */
    override fun invoke(composer: Any?, changed: Any?): Any? {
        runComposable(composer as Composer) { Text(state.error.orEmpty(), color = MaterialTheme.colorScheme.error) }
        return kotlin.Unit
    }
}

/** The table's header for a mode (kind 5), or the prompt to pick (kind 6). */
class LambdaHolder(private val value: Any?, private val kind: Byte) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, changed: Any?): Any? {
        runComposable(composer as Composer) {
            // Kind 5 draws the header, whose last column is teacher in class mode and class
            // otherwise; any other kind casts value to String, which it must be.
            if (kind.toInt() == 5) TableRow(stringResource(R.string.table_number), stringResource(R.string.table_time),
                stringResource(R.string.table_subject), stringResource(R.string.table_room),
                stringResource(if (value == ScheduleMode.CLASS) R.string.table_teacher else R.string.table_class), header = true)
            else Text(value as String, Modifier.padding(vertical = 16.dp), MaterialTheme.colorScheme.onSurfaceVariant)
        }
        return kotlin.Unit
    }
}

@Composable
private fun TableRow(number: String, time: String, subject: String, room: String, who: String, header: Boolean = false, current: Boolean = false) {
    val weight = if (header) FontWeight.SemiBold else null
    // The background comes before padding, so the highlight also covers the padded area of the
    // row.
    Row(Modifier.fillMaxWidth().let { if (current) it.background(MaterialTheme.colorScheme.primaryContainer) else it }.padding(vertical = 4.dp)) {
        // Number, time and room have fixed widths of 28, 96 and 48 dp; subject and who share the
        // rest equally, at weight 1 each.
        Text(number, Modifier.width(28.dp), fontWeight = weight)
        Text(time, Modifier.width(96.dp), fontWeight = weight)
        Text(subject, Modifier.weight(1f), fontWeight = weight)
        Text(room, Modifier.width(48.dp), fontWeight = weight)
        Text(who, Modifier.weight(1f), fontWeight = weight)
    }
}

/** A lesson as a table row (kind 0) or a card (kind 1); the lesson in progress is marked. */
class ScheduleItemContent(private val item: ScheduleItem, private val mode: ScheduleMode, private val index: Int,
    private val selectedRow: Int?, private val kind: Byte) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, changed: Any?): Any? {
        // The other side of the lesson: teacher in class mode, class otherwise, plus a non-blank
        // parallel group in parentheses, so "7B" with group "2" gives "7B (2)".
        val who = (if (mode == ScheduleMode.CLASS) item.teacher else item.className).orEmpty() +
            (item.parallelGroup?.takeIf { it.isNotBlank() }?.let { " ($it)" } ?: "")
        // Null ends are dropped: 08:30 and 09:15 give "08:30–09:15", a start alone gives "08:30",
        // and neither gives empty text.
        val time = listOfNotNull(item.timeStart, item.timeEnd).joinToString("–")
        val current = index == selectedRow
        runComposable(composer as Composer) {
            if (kind.toInt() == 0) {
                TableRow(item.lessonNum?.toString().orEmpty(), time, item.subject, item.room.orEmpty(), who, current = current)
            } else {
                val colors = if (current) CardDefaults.cardColors(MaterialTheme.colorScheme.primaryContainer) else CardDefaults.cardColors()
                Card(Modifier.fillMaxWidth(), colors = colors) {
                    Column(Modifier.padding(12.dp)) {
                        Text("${item.lessonNum ?: ""}. $time", style = MaterialTheme.typography.labelLarge)
                        Text(item.subject, style = MaterialTheme.typography.titleMedium)
                        Text(listOf(who, item.room.orEmpty()).filter { it.isNotBlank() }.joinToString(" · "))
                    }
                }
            }
        }
        return kotlin.Unit
    }
}

/** When the lessons were imported and last checked, with a refresh (kind 0). */
class LastImportContent(@Suppress("UNUSED_PARAMETER") kind: Byte, private val state: ScheduleState, private val onRefresh: Callback2,
    private val ready: Boolean) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, changed: Any?): Any? {
        runComposable(composer as Composer) {
            Column(Modifier.padding(top = 12.dp)) {
                // The import line shows only when ready; the check and note lines show only when
                // their values are not null.
                if (ready) Text(stringResource(R.string.last_import_format, state.importedAt.orEmpty()), style = MaterialTheme.typography.bodySmall)
                state.importInfo?.let { Text(stringResource(R.string.last_check_format, it), style = MaterialTheme.typography.bodySmall) }
                state.importNote?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
                TextButton({ onRefresh.i(kotlin.Unit) }) { Text(stringResource(R.string.refresh)) }
            }
        }
        return kotlin.Unit
    }
}

/** The changes to the selected class's or teacher's lessons (kind 1). */
class HistoryContent(private val state: ScheduleState, @Suppress("UNUSED_PARAMETER") mode: ScheduleMode,
    @Suppress("UNUSED_PARAMETER") onOpen: Callback2, @Suppress("UNUSED_PARAMETER") kind: Byte) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, changed: Any?): Any? {
        runComposable(composer as Composer) {
            Column(Modifier.padding(top = 8.dp)) {
                Text(stringResource(R.string.history_title), style = MaterialTheme.typography.titleSmall)
                for (change in state.history) {
                    // With an old room, "12" and "14" give "12 → 14"; otherwise just the current
                    // room, empty when null.
                    val room = change.oldRoom?.let { "$it → ${change.room.orEmpty()}" } ?: change.room.orEmpty()
                    Text("${change.lessonNum ?: ""}. ${change.subject} ${change.teacher.orEmpty()} $room".trim(), style = MaterialTheme.typography.bodySmall)
                }
            }
        }
        return kotlin.Unit
    }
}

/** Scrolls the list to the lesson in progress when the day's lessons come. */
class ListScrollEffect(private val selectedRow: Int?, private val lessons: List<*>, @Suppress("UNUSED_PARAMETER") key: String,
    private val listState: ListState, @Suppress("UNUSED_PARAMETER") dayIndex: Int, @Suppress("UNUSED_PARAMETER") expanded: ValueState,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) : SuspendFunction2 {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Any?, continuation: Any?): Any? = suspend {
        // The range check skips a null row or one outside the list, so scrollToItem only gets an
        // existing index.
        if (selectedRow != null && selectedRow in lessons.indices) listState.state.scrollToItem(selectedRow)
    }.startCoroutineUninterceptedOrReturn(continuation as Continuation<Unit>)
}

/** A class's or teacher's day: the pickers, then the day's lessons with their notices. */
@Composable
fun ScheduleScreen(viewModel: ScheduleViewModel, item: String?) {
    // Keyed by item, so start runs again when item changes; it launches in viewModelScope, so its
    // work goes on even if this effect is cancelled.
    LaunchedEffect(item) { viewModel.start(item) }
    val state by viewModel.state.collectAsState()
    val lessons by viewModel.lessons.collectAsState()
    val snapshot by viewModel.snapshot.collectAsState()
    // Both branches give ScheduleTime.currentTimeText(); reading snapshot still makes the screen
    // recompose, and so refresh now, whenever the snapshot changes.
    val now = snapshot?.second?.let { ScheduleTime.currentTimeText() } ?: ScheduleTime.currentTimeText()
    // LocalDate.toString gives ISO yyyy-MM-dd, so only a selected date in that form can count as
    // today.
    val isToday = state.selectedDate == today().toString()
    // Times compare as strings. The first lesson with start ≤ now < end is current, so now "10:00"
    // matches 09:45–10:30. A missing end becomes "", so that lesson is never current, and finding
    // none gives null.
    val currentRow = if (isToday) lessons.indexOfFirst { now >= it.timeStart.orEmpty() && now < it.timeEnd.orEmpty() }.takeIf { it >= 0 } else null
    // A selection exists only today, with lessons and none running: for lessons ending 09:15 and
    // 10:10, now "09:20" gives BreakState(0), now at or after the last end gives DoneMarker, and
    // now before the first end gives null.
    val selection: SelectionState? = when {
        !isToday || lessons.isEmpty() || currentRow != null -> null
        now >= lessons.last().timeEnd.orEmpty() -> DoneMarker
        else -> lessons.indexOfLast { now >= it.timeEnd.orEmpty() }.takeIf { it >= 0 }?.let { BreakState(it) }
    }
    Column {
        Row(Modifier.padding(horizontal = 12.dp, vertical = 4.dp), verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // A blank selection shows "—"; the picked index maps back to the name it stands for.
            Dropdown(state.selectedPrimary.ifBlank { "—" }, state.names) { viewModel.selectPrimary(state.names[it]) }
            // The label is that of the week starting at selectedWeek, or "—" when none does;
            // picking sends that week's start.
            Dropdown(state.weeks.firstOrNull { it.start == state.selectedWeek }?.label ?: "—", state.weeks.map { it.label }) {
                viewModel.selectWeek(state.weeks[it].start)
            }
        }
        Row(Modifier.horizontalScroll(rememberScrollState()).padding(horizontal = 12.dp), horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically) {
            for (date in state.dates) {
                // The chip shows the first five characters of the formatted date, so formatDate
                // must give at least five.
                FilterChip(date == state.selectedDate, { viewModel.selectDate(date) }, { Text(DateFormatting.formatDate(date).substring(0, 5)) })
            }
            TextButton({ viewModel.toggleTable() }) { Text(stringResource(if (state.tableMode) R.string.view_cards else R.string.view_table)) }
        }
        val onRefresh = object : UnaryCallback { override fun i(value: Any?): Any? = viewModel.load(force = true, silent = false) }
        val onHistory = object : UnaryCallback { override fun i(value: Any?): Any? = viewModel.onLoadFinished() }
        // List keys join number, subject and position, so lesson 3 "Math" at position 2 gives
        // "3_Math_2", unique even when two lessons match; the last argument is the selected date's
        // index, -1 when it is absent.
        val content = ComposableBlock.remembered(Composer.of(currentComposer), 0x5c4ed, ScheduleContent(
            state, lessons, state.tableMode, state.mode, lessons.mapIndexed { i, it -> "${it.lessonNum}_${it.subject}_$i" }, currentRow,
            selection, stringResource(R.string.schedule_pick), onRefresh, onHistory, state.dates.indexOf(state.selectedDate)
        ))
        content.impl.invoke(currentComposer, 0)
    }
}

/** Opens the schedule at item (from a link), else at the saved or default choice, and loads it. */
fun ScheduleViewModel.start(item: String?) = viewModelScope.launch {
    // A blank item counts as absent, so the saved choice is used; with neither, the result is
    // empty and selectedPrimary is left as it was.
    val wanted = item?.takeIf { it.isNotBlank() } ?: deps.source.getSelected(mode).orEmpty()
    if (wanted.isNotBlank()) stateFlow.update { it.copy(selectedPrimary = wanted) }
    // The loader runs in this coroutine after the selection update, neither forced nor silent.
    ScheduleLoader(false, this@start, false)(this)
}
