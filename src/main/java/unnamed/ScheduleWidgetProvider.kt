/*
 * Builds a home-screen schedule widget. Each provide call reads the default selection from
 * settings, tries a time-bounded sync for today, and loads the stored lessons from the database.
 * It then schedules a one-off refresh at the next lesson boundary and hands the content to the
 * composable renderer. renderSchedule draws a clickable card that opens the schedule for the
 * chosen directory and name, and renderMessage draws a padded text column. Both renderers follow
 * the Compose restart-group protocol and register themselves as the restart block, so they can be
 * recomposed with the same arguments.
 */
package unnamed

import android.content.Context

import androidx.work.ExistingWorkPolicy
import java.time.Duration
import java.time.ZonedDateTime
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeUnit

import ru.beldelia.schedule.data.model.ScheduleMode
import ru.beldelia.schedule.widget.OpenScheduleAction
import ru.beldelia.schedule.widget.WidgetRefreshWorker

public class ScheduleWidgetProvider : AppWidgetBase() {
    val responsiveSizeMode: ResponsiveSizeMode

    init {
        // Three sizes built from width and height pairs: all share width 180, and their heights
        // grow from 110 to 220 to 330.
        this.responsiveSizeMode = ResponsiveSizeMode(setOf(
            WidgetSize(SizePacking.pack(180.0f, 110.0f)),
            WidgetSize(SizePacking.pack(180.0f, 220.0f)),
            WidgetSize(SizePacking.pack(180.0f, 330.0f))))
    }

    override suspend fun provideWidget(context: Context) {
        val entryPoint = CommonUtils.entryPoint(context, WidgetEntryPoint::class.java) as WidgetEntryPoint
        val lessonRepository = (entryPoint as AppComponent).lessonRepositoryProvider.get()
        val component = entryPoint as AppComponent
        val settings = component.settingsRepositoryProvider.get()
        val scheduleSyncer = component.scheduleSyncerProvider.get() as ScheduleSyncer
        // Takes the first combined value of the default type and default selection flows, as a
        // pair of tab and name.
        val selection = FlowOps.first(
            FlowImpl(settings.defaultType, settings.defaultSelection, CombineLambda(3, null, 0), 0)) as ValuePair
        val tab = selection.first as String
        var name = selection.second as String
        val mode = ScheduleMode.fromTab(tab)
        // A blank name falls back to the selected name for this mode, or to an empty string when
        // there is none.
        if (name.isBlank()) {
            name = settings.getSelected(mode).orEmpty()
        }
        val date = ScheduleTime.today().toString()
        // The sync runs only when a name is known and is capped at 8000 ms. CancellationException
        // is rethrown so the coroutine still stops, while any other failure is swallowed.
        if (!name.isBlank()) {
            try {
                TimeoutOps.runWithTimeout(8000L, SyncLambda(scheduleSyncer, mode, name, date, null))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // keep showing the stored lessons when syncing fails
            }
        }
        // With no name the list is empty. Otherwise one snapshot of schedule_lessons is queried
        // for this date and name, and CLASS mode uses a different query from the other modes.
        val lessons: List<Any?> = if (name.isBlank()) {
            emptyList()
        } else if (mode != ScheduleMode.CLASS) {
            (FlowOps.first(WidgetSupport.observeTables(lessonRepository.database, arrayOf("schedule_lessons"),
                QueryLambda(date, name, 4))) as Iterable<LessonEntity>)
                .map { ScheduleDao.toLesson(it) }
        } else {
            (FlowOps.first(WidgetSupport.observeTables(lessonRepository.database, arrayOf("schedule_lessons"),
                QueryLambda(date, name, 5))) as Iterable<LessonEntity>)
                .map { ScheduleDao.toLesson(it) }
        }
        val directory = if (mode == ScheduleMode.TEACHER) "teachers" else "classes"
        val position = CommonUtils.findPosition(lessons)
        // currentIndex stays null unless findPosition returns a LessonIndex.
        val currentIndex: Int? = (position as? LessonIndex)?.index
        if (!lessons.isEmpty()) {
            val now = ZonedDateTime.now(ScheduleTime.currentZone)
            val currentTime = ScheduleTime.currentTimeText()
            // Takes the smallest time string among the lessons that pass the filter against the
            // current time. minOrNull compares the strings lexically.
            val nextBoundary: String? = lessons.asSequence()
                .map(SelectorLambda(8))
                .filter(FilterLambda(currentTime, 14))
                .minOrNull()
            if (nextBoundary != null) {
                val parts = nextBoundary.split(":")
                if (parts.size == 2) {
                    // For example, with now at 12:30 and a boundary of "13:45", the target is
                    // today at 13:45 in ScheduleTime.zone, so delayMillis is 4,500,000.
                    val delayMillis = Duration.between(now,
                        now.toLocalDate()
                            .atTime(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]))
                            .atZone(ScheduleTime.zone)).toMillis()
                    // refresh the widget at the next lesson boundary within 12 hours
                    if (1L <= delayMillis && delayMillis <= 43200000L) {
                        if (delayMillis > 0L) {
                            // Enqueuing under one unique name with REPLACE keeps at most one
                            // pending boundary refresh, so each provide call replaces the previous
                            // schedule.
                            val request = (OneShotRequestBuilder(WidgetRefreshWorker::class.java, false)
                                .setInitialDelay(delayMillis, TimeUnit.MILLISECONDS) as OneShotRequestBuilder)
                                .build() as OneShotRequest
                            WorkScheduler.getInstance(context)
                                .enqueueUnique("widget_boundary_refresh", ExistingWorkPolicy.REPLACE, request)
                        }
                    }
                }
            }
        }
        // The content is built after all suspending work, so the lambda captures the final name,
        // date, directory, index and lessons.
        WidgetContent.provide(ComposableBlock(-907291427, true,
            WidgetContentLambda(this, context, name, date, directory, currentIndex, lessons)))
    }

    fun renderMessage(message: String, textColor: ColorSource, composer: Composer, changed: Int) {
        composer.startRestartGroup(-1706351759)
        // Each parameter gets its own bit slot in dirty. For message, 4 means changed and 2 means
        // unchanged; for textColor, 32 and 16 mean the same.
        val dirty = (if (composer.changed(message)) 4 else 2) or changed or (if (composer.changed(textColor)) 32 else 16)
        // 0x13 keeps bit 0 and both unchanged bits, and 18 is 16 plus 2. The body is therefore
        // skipped only when both arguments are reported unchanged and no forced run is requested.
        if (composer.shouldExecute(dirty and 1, (dirty and 0x13) != 18)) {
            val fill = SizeDimension.FILL
            val modifier = WidthSizeModifier(fill).then(HeightSizeModifier(fill))
            val padding = Dimensions.dp(10.0f)
            WidgetSupport.column(modifier.then(EdgePaddingModifier(padding, padding, padding, padding)), 1, 1,
                ComposeSupport.composableLambda(-1066237637, TextContentLambda(message, textColor, 2), composer),
                composer, 3072, 0)
        } else {
            composer.skipToGroupEnd()
        }
        // When a restart scope comes back, its block is set so recomposition can call this
        // function again with the same arguments.
        val scope = composer.endRestartGroup()
        if (scope != null) {
            scope.block = RestartLambda(this, message, textColor, changed, 7)
        }
    }

    fun renderSchedule(
        context: Context,
        name: String,
        date: String,
        directory: String,
        currentIndex: Int?,
        lessons: ArrayList<*>,
        composer: Composer,
        changed: Int
    ) {
        composer.startRestartGroup(-649092819)
        // Seven slots, each with a changed/unchanged bit pair: context 4/2, name 32/16, date
        // 256/128, directory 2048/1024, currentIndex 16384/8192, lessons 131072/65536, and this
        // 1048576/524288.
        val dirty = changed or (if (composer.changedInstance(context)) 4 else 2) or
            (if (composer.changed(name)) 32 else 16) or
            (if (composer.changed(date)) 256 else 128) or
            (if (composer.changed(directory)) 2048 else 1024) or
            (if (composer.changed(currentIndex)) 16384 else 8192) or
            (if (composer.changed(lessons)) 131072 else 65536) or
            (if (composer.changed(this)) 1048576 else 524288)
        // 0x92493 keeps bit 0 and every slot's unchanged bit, and 599186 equals 0x92492, the
        // pattern where all seven slots are unchanged. Only in that case may the card be skipped.
        if (composer.shouldExecute(dirty and 1, (0x92493 and dirty) != 599186)) {
            val backgroundColor = ColorSource(WidgetColors.background)
            val primaryColor = ColorSource(WidgetColors.primary)
            val secondaryColor = ColorSource(WidgetColors.secondary)
            val mutedColor = ColorSource(WidgetColors.muted)
            val accentColor = ColorSource(WidgetColors.accent)
            // The accent color at 0.18 alpha, used as a tint next to the full accent color.
            val accentTint = ColorSource(ColorOps.withAlpha(0.18f, WidgetColors.accent))
            // The click action carries the directory and name under OpenScheduleAction's keys, so
            // a tap opens the matching teacher or class schedule.
            val params = ComposeSupport.paramsOf(
                ParamPair(OpenScheduleAction.sectionKey, directory),
                ParamPair(OpenScheduleAction.nameKey, name))
            val action = CallbackAction(params)
            val fill = SizeDimension.FILL
            WidgetSupport.column(
                WidthSizeModifier(fill).then(HeightSizeModifier(fill))
                    .then(BackgroundColorModifier(backgroundColor))
                    .then(CornerModifier(DpDimension(12.0f)))
                    .then(ClickActionModifier(action)), 0, 0,
                ComposeSupport.composableLambda(-1157908957,
                    CardContentLambda(primaryColor, name, this, context, mutedColor, lessons, secondaryColor, date,
                        currentIndex, accentTint, accentColor), composer),
                composer, 3072, 6)
        } else {
            composer.skipToGroupEnd()
        }
        val scope = composer.endRestartGroup()
        if (scope != null) {
            // Re-registers the whole card with the same arguments so the scope can recompose it
            // later.
            scope.block = WidgetContentLambda(this, context, name, date, directory, currentIndex, lessons, changed)
        }
    }
}
