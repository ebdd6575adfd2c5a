/*
 * Backs the schedule home-screen widget with Glance. A base class hands content to provideContent,
 * and small wrappers turn sizes, colours, paddings and click actions into Glance modifiers.
 * Function objects render either the widget's message or its lesson card. Lessons come from a Room
 * query of one day for a class or teacher, observed as a Flow, and ScheduleSyncer refreshes that
 * day from the server. ScheduleTime supplies today's date and the current minute, which
 * findPosition and FilterLambda compare against lesson times.
 */
package unnamed

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.action.Action
import androidx.glance.action.ActionParameters
import androidx.glance.action.actionParametersOf
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.SizeMode
import androidx.glance.appwidget.action.actionRunCallback
import androidx.glance.appwidget.cornerRadius
import androidx.glance.appwidget.provideContent
import androidx.glance.appwidget.updateAll
import androidx.glance.background
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.fillMaxHeight
import androidx.glance.layout.padding
import androidx.glance.layout.width
import androidx.glance.text.FontWeight
import androidx.glance.text.Text
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import androidx.glance.unit.Dimension
import androidx.room.coroutines.createFlow
import androidx.room.RoomDatabase
import androidx.sqlite.SQLiteConnection
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.util.concurrent.TimeUnit
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout
import ru.beldelia.schedule.R
import ru.beldelia.schedule.data.model.ScheduleItem
import ru.beldelia.schedule.data.model.ScheduleMode
import ru.beldelia.schedule.widget.OpenScheduleAction


/** A Glance app widget whose content is given by provideWidget. */
abstract class AppWidgetBase : GlanceAppWidget() {
    abstract suspend fun provideWidget(context: Context)

    /**
     * Responsive only when the widget is a ScheduleWidgetProvider with a non-null
     * responsiveSizeMode; in every other case it gets SizeMode.Single.
     */
    override val sizeMode: SizeMode get() = (this as? ScheduleWidgetProvider)?.responsiveSizeMode?.mode ?: SizeMode.Single

    /**
     * Glance calls this for each widget id, but the id is not passed on, so every placement gets
     * the same provideWidget content.
     */
    override suspend fun provideGlance(context: Context, id: GlanceId) = provideWidget(context)

    /** What provideWidget hands its content to. */
    @Suppress("PropertyName")
    protected val WidgetContent = ContentProvider(this)

    class ContentProvider(private val widget: GlanceAppWidget) {
        // provideContent never returns, hence Nothing. The block is cast to a composable, so a
        // ComposableBlock whose impl is anything else throws ClassCastException when composed.
        @Suppress("UNCHECKED_CAST")
        suspend fun provide(content: ComposableBlock): Nothing = widget.provideContent { (content.impl as @Composable () -> Unit)() }
    }
}

/** Redraws the widget wherever it is placed. */
suspend fun refreshWidget(widget: GlanceAppWidget, context: Context) = widget.updateAll(context)

class ResponsiveSizeMode(sizes: Set<WidgetSize>) {
    // Glance lays the widget out once for each of these sizes; duplicate sizes collapse in the
    // set.
    val mode = SizeMode.Responsive(sizes.map { it.size }.toSet())
}

class WidgetSize(packed: Long) {
    /**
     * Unpacks SizePacking.pack: the high 32 bits hold the width's float bits and the low 32 the
     * height's. For example, pack(100f, 50f) is 0x42C8000042480000; ushr 32 leaves 0x42C80000,
     * which is 100f, and toInt keeps 0x42480000, which is 50f.
     */
    val size = DpSize(Float.fromBits((packed ushr 32).toInt()).dp, Float.fromBits(packed.toInt()).dp)
}

/**
 * The mask on the height stops its sign-extended bits from overwriting the width half whenever its
 * raw bits have the top bit set, as for a negative height.
 */
object SizePacking {
    /** A width and height in dp, packed into one value. */
    fun pack(width: Float, height: Float) = (width.toRawBits().toLong() shl 32) or (height.toRawBits().toLong() and 0xFFFFFFFFL)
}

/** The widget's way into the app's singletons. */
interface WidgetEntryPoint

object CommonUtils {
    /**
     * Requires the application context to be an ip0 and returns its c(); any other application
     * class throws ClassCastException.
     */
    fun entryPoint(context: Context, @Suppress("UNUSED_PARAMETER") type: Class<*>): Any = (context.applicationContext as ip0).c()

    /** The index of the lesson in progress now, as a LessonIndex; null when none is. */
    fun findPosition(lessons: List<Any?>): Any? {
        // The current time as zero-padded HH:mm, e.g. "09:05". The checks below compare text,
        // which matches clock order only for values of the same fixed width.
        val now = ScheduleTime.currentTimeText()
        // Takes the first match, so when lessons overlap the earlier one in the list wins; every
        // element must be a ScheduleItem.
        val index = lessons.indexOfFirst {
            val item = it as ScheduleItem
            val start = normalizeTime(item.timeStart)
            val end = normalizeTime(item.timeEnd)
            // A lesson with a missing start or end time never matches. The end is exclusive: for a
            // lesson from "09:00" to "09:45", a now of "09:45" fails now < end, while a lesson
            // starting at "09:45" matches.
            start != null && end != null && now >= start && now < end
        }
        return if (index < 0) null else LessonIndex(index)
    }
}

class LessonIndex(val index: Int)

object ScheduleTime {
    val zone: ZoneId get() = ZoneId.systemDefault()
    val currentZone: ZoneId get() = ZoneId.systemDefault()
    /** The clock the schedules read the day from. */
    @JvmField var clock: java.time.Clock = java.time.Clock.systemDefaultZone()
    /**
     * today reads clock, while currentTimeText reads the system zone directly, so replacing clock
     * moves the date but not the time that findPosition uses.
     */
    fun today(): LocalDate = LocalDate.now(clock)
    fun currentTimeText(): String = LocalTime.now(currentZone).let { "%02d:%02d".format(it.hour, it.minute) }
}

object FlowOps {
    suspend fun first(flow: Flow<*>): Any? = flow.first()
}

/** The latest values of two flows, combined. */
class FlowImpl(first: Flow<Any?>, second: Flow<Any?>, transform: CombineLambda, @Suppress("UNUSED_PARAMETER") kind: Int) :
    Flow<Any?> by combine(first, second, transform)

/** Pairs two values (arity 3 with its continuation). */
class CombineLambda(@Suppress("UNUSED_PARAMETER") arity: Int, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    @Suppress("UNUSED_PARAMETER") kind: Int) : suspend (Any?, Any?) -> Any? {
    /**
     * combine first calls this once both flows have emitted, then again on each new value from
     * either, pairing the latest of each.
     */
    override suspend fun invoke(first: Any?, second: Any?): Any? = ValuePair(first, second)
}

object TimeoutOps {
    /**
     * The block runs in withTimeout's scope; if it runs past millis it is cancelled and
     * TimeoutCancellationException reaches the caller.
     */
    suspend fun runWithTimeout(millis: Long, block: suspend (CoroutineScope) -> Any?) = withTimeout(millis) { block(this) }
}

/** Syncs a class's or teacher's lessons on a date from the server into the store. */
open class ScheduleSyncer(private val repository: ScheduleRepository) : ScheduleRepository4 {
    /**
     * Calls refreshSchedule with its fourth argument fixed to false and returns its result.
     */
    suspend fun sync(mode: ScheduleMode, name: String, date: String) = repository.refreshSchedule(mode, name, date, false)
}

class SyncLambda(private val syncer: ScheduleSyncer, private val mode: ScheduleMode, private val name: String,
    private val date: String, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?) : suspend (CoroutineScope) -> Any? {
    /**
     * Runs the sync whose mode, name and date were fixed at construction, in the block shape that
     * TimeoutOps.runWithTimeout takes.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? = syncer.sync(mode, name, date)
}

object WidgetSupport {
    /**
     * Room's createFlow runs block on a connection and emits the result again each time one of the
     * named tables changes; false runs the read outside a transaction.
     */
    fun <R> observeTables(database: RoomDatabase, tables: Array<String>, block: (SQLiteConnection) -> R): Flow<R> =
        createFlow(database, false, tables, block)

    @JvmStatic fun column(modifier: GlanceModifier, horizontal: Int, vertical: Int, content: ComposableBlock, composer: Composer,
        @Suppress("UNUSED_PARAMETER") changed: Int, @Suppress("UNUSED_PARAMETER") mask: Int) = runComposable(composer) {
        // vertical and horizontal index two-entry lists: 0 gives Top or Start, and 1 gives
        // CenterVertically or CenterHorizontally. Any other index throws
        // IndexOutOfBoundsException.
        Column(modifier, listOf(Alignment.Vertical.Top, Alignment.Vertical.CenterVertically)[vertical],
            listOf(Alignment.Horizontal.Start, Alignment.Horizontal.CenterHorizontally)[horizontal]) {
            @Suppress("UNCHECKED_CAST") (content.impl as @Composable () -> Unit)()
        }
    }
}

/** A lesson's start time, by which the next refresh is found (kind 8). */
class SelectorLambda(@Suppress("UNUSED_PARAMETER") kind: Int) : (Any?) -> String {
    /**
     * A start time that normalizeTime can't read becomes an empty string, which sorts before every
     * other time.
     */
    override fun invoke(lesson: Any?) = normalizeTime((lesson as ScheduleItem).timeStart).orEmpty()
}

/** Whether a time is still ahead of now (kind 14). */
class FilterLambda(private val now: String, @Suppress("UNUSED_PARAMETER") kind: Int) : (String) -> Boolean {
    /**
     * A strict text comparison: a time equal to now is not ahead, and an empty string never is.
     */
    override fun invoke(time: String) = time > now
}

class OneShotRequestBuilder(worker: Class<out ListenableWorker>, @Suppress("UNUSED_PARAMETER") expedited: Boolean) {
    private val builder = OneTimeWorkRequest.Builder(worker)
    fun setInitialDelay(duration: Long, unit: TimeUnit): Any = apply { builder.setInitialDelay(duration, unit) }
    fun build(): Any = OneShotRequest(builder.build())
}

class OneShotRequest(val request: OneTimeWorkRequest)

object WorkScheduler {
    fun getInstance(context: Context) = WorkManager.getInstance(context)
}

/**
 * Passes the wrapped OneTimeWorkRequest to enqueueUniqueWork; the policy decides what happens when
 * work under that name already exists.
 */
fun WorkManager.enqueueUnique(name: String, policy: ExistingWorkPolicy, request: OneShotRequest) =
    enqueueUniqueWork(name, policy, request.request)

// ---- Glance modifiers and colours ---------------------------------------------------------------

/** How much of the widget a size takes: FILL, all of it. */
class SizeDimension private constructor() {
    companion object {
        /**
         * The private constructor makes FILL the only instance, and the size modifiers below fill
         * whichever instance they are given.
         */
        val FILL = SizeDimension()
    }
}

class DpDimension(val dp: Float)

object Dimensions {
    fun dp(value: Float) = DpDimension(value)
}

class WidthSizeModifier(@Suppress("UNUSED_PARAMETER") width: SizeDimension) : GlanceModifier by GlanceModifier.fillMaxWidth()
class HeightSizeModifier(@Suppress("UNUSED_PARAMETER") height: SizeDimension) : GlanceModifier by GlanceModifier.fillMaxHeight()
class EdgePaddingModifier(start: DpDimension, top: DpDimension, end: DpDimension, bottom: DpDimension) :
    GlanceModifier by GlanceModifier.padding(start.dp.dp, top.dp.dp, end.dp.dp, bottom.dp.dp)
class BackgroundColorModifier(color: ColorSource) : GlanceModifier by GlanceModifier.background(color.provider)
class CornerModifier(radius: DpDimension) : GlanceModifier by GlanceModifier.cornerRadius(radius.dp.dp)
class ClickActionModifier(action: CallbackAction) : GlanceModifier by GlanceModifier.clickable(action.action)

class ColorSource(val color: Long) {
    /**
     * Rebuilds a Compose Color from the raw bits the Long holds, the inverse of the
     * .value.toLong() used for the colours here and in the theme.
     */
    val provider = ColorProvider(androidx.compose.ui.graphics.Color(color.toULong()))
}

object WidgetColors {
    val background = androidx.compose.ui.graphics.Color(0xFFF7F9FC).value.toLong()
    val primary = androidx.compose.ui.graphics.Color(0xFF1B2A3A).value.toLong()
    val secondary = androidx.compose.ui.graphics.Color(0xFF3C4A5A).value.toLong()
    val muted = androidx.compose.ui.graphics.Color(0xFF6B7785).value.toLong()
    val accent = androidx.compose.ui.graphics.Color(0xFF1E5AA8).value.toLong()
}

object ColorOps {
    /**
     * Keeps the colour's RGB and replaces only its alpha, e.g. 0.5f gives a half-transparent copy,
     * then returns the raw bits again.
     */
    fun withAlpha(alpha: Float, color: Long) = androidx.compose.ui.graphics.Color(color.toULong()).copy(alpha = alpha).value.toLong()
}

/** Runs OpenScheduleAction with the parameters. */
class CallbackAction(parameters: ActionParameters) {
    /**
     * Clicking a modifier built from this runs OpenScheduleAction's callback with these
     * parameters.
     */
    val action: Action = actionRunCallback<OpenScheduleAction>(parameters)
}

class ParamPair(key: ActionParameters.Key<String>, value: String) {
    val pair = key to value
}

object ComposeSupport {
    fun paramsOf(vararg pairs: ParamPair) = actionParametersOf(*pairs.map { it.pair }.toTypedArray())
    fun composableLambda(key: Int, block: Any, composer: Composer) = UiKit.composableLambda(key, block, composer)
}

/** The widget's message, in the text colour (kind 2). */
class TextContentLambda(private val message: String, private val color: ColorSource, @Suppress("UNUSED_PARAMETER") kind: Int) :
    (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, changed: Any?): Any? {
        runComposable(composer as Composer) { Text(message, style = TextStyle(color = color.provider)) }
        return kotlin.Unit
    }
}

/** The widget's card: the class or teacher and the date, then the lessons with their times,
 *  subjects and rooms; the lesson in progress is tinted. */
class CardContentLambda(
    private val primary: ColorSource, private val name: String, @Suppress("UNUSED_PARAMETER") provider: ScheduleWidgetProvider,
    @Suppress("UNUSED_PARAMETER") context: Context, private val muted: ColorSource, private val lessons: List<*>,
    private val secondary: ColorSource, private val date: String, private val currentIndex: Int?,
    private val accentTint: ColorSource, private val accent: ColorSource
) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, changed: Any?): Any? {
        runComposable(composer as Composer) {
            Column(GlanceModifier.padding(10.dp)) {
                Text(name, style = TextStyle(color = primary.provider, fontWeight = FontWeight.Bold))
                Text(DateFormatting.formatDate(date), style = TextStyle(color = muted.provider))
                // Each entry may be a LessonRow or a ScheduleItem; anything else throws
                // ClassCastException.
                lessons.forEachIndexed { index, lesson ->
                    val item = if (lesson is LessonRow) lesson.item else lesson as ScheduleItem
                    // A null currentIndex equals no index, so no row is tinted.
                    val current = index == currentIndex
                    Row(GlanceModifier.fillMaxWidth().padding(vertical = 2.dp).let { if (current) it.background(accentTint.provider) else it }) {
                        val color = if (current) accent.provider else secondary.provider
                        // A fixed 44dp time column keeps the subjects aligned, and defaultWeight
                        // lets the subject take the space left before the room.
                        Text(item.timeStart.orEmpty(), GlanceModifier.width(44.dp), TextStyle(color = color))
                        Text(item.subject, GlanceModifier.defaultWeight(), TextStyle(color = if (current) accent.provider else primary.provider))
                        Text(item.room.orEmpty(), style = TextStyle(color = color))
                    }
                }
            }
        }
        return kotlin.Unit
    }
}

/** A lesson as LessonListAction prepares it for the card. */
class LessonRow(lessonNum: Int?, timeStart: String, subject: String, room: String) {
    /**
     * The named arguments leave every other ScheduleItem field at its default; the card reads only
     * the start time, subject and room.
     */
    val item = ScheduleItem(lessonNum = lessonNum, timeStart = timeStart, subject = subject, room = room)
}

/** The cache a widget update keeps. */
interface ScheduleRepository4

/** The widget's content: the lessons, or a message when nothing is chosen or there are none;
 *  with changed, the rerun of renderSchedule. */
class WidgetContentLambda(
    private val provider: ScheduleWidgetProvider, private val context: Context, private val name: String,
    private val date: String, private val directory: String, private val currentIndex: Int?, private val lessons: List<Any?>,
    private val changed: Int = -1
) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, ignored: Any?): Any? {
        val bridge = composer as Composer
        when {
            // This branch is checked first: any changed of 0 or more reruns renderSchedule with
            // its lowest bit set (4 becomes 5), skipping the blank and empty checks. The default
            // of -1 falls through to those checks.
            changed >= 0 -> provider.renderSchedule(context, name, date, directory, currentIndex, ArrayList(lessons), bridge, changed or 1)
            // A blank name is checked before an empty list, so with nothing chosen the
            // no-selection message shows even when there are no lessons.
            name.isBlank() -> provider.renderMessage(context.getString(R.string.widget_no_selection), ColorSource(WidgetColors.muted), bridge, 0)
            lessons.isEmpty() -> provider.renderMessage(context.getString(R.string.widget_no_lessons), ColorSource(WidgetColors.muted), bridge, 0)
            else -> provider.renderSchedule(context, name, date, directory, currentIndex, ArrayList(lessons), bridge, 0)
        }
        return kotlin.Unit
    }
}

/** The lessons of a teacher (kind 4) or class (kind 5) on a date, in lesson order. */
class QueryLambda(private val date: String, private val name: String, private val kind: Int) : (SQLiteConnection) -> List<LessonEntity> {
    override fun invoke(connection: SQLiteConnection): List<LessonEntity> {
        // Kind 5 queries by class; any other kind, not only 4, queries by teacher. The column name
        // comes only from these two literals, while the name and date are bound as parameters.
        val column = if (kind == 5) "className" else "teacher"
        return connection.prepare(
            "SELECT * FROM schedule_lessons WHERE $column = ? AND date = ? ORDER BY lessonNum, timeStart"
        ).use { statement ->
            statement.bindText(1, name); statement.bindText(2, date)
            val rows = ArrayList<LessonEntity>()
            // step returns false once the rows run out, and use closes the statement even when
            // reading a row throws.
            while (statement.step()) rows.add(statement.toLessonEntity())
            rows
        }
    }
}
