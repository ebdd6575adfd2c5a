/*
 * Renders the home-screen widget off screen and checks its texts, the next refresh it plans in
 * WorkManager, and the link its tap action starts. Lesson times are written relative to the
 * current time so that one lesson is in progress when the test runs. The widget is composed at 180
 * by 220 dp, inflated into a FrameLayout and walked for its non-empty TextView texts. Preferences
 * choose the default class it shows, and each test gets a fresh test WorkManager so the planned
 * refresh can be read back alone.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.glance.action.actionParametersOf
import androidx.glance.ExperimentalGlanceApi
import androidx.glance.appwidget.compose
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import java.io.File
import java.time.LocalTime
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.beldelia.schedule.ScheduleApp
import ru.beldelia.schedule.data.model.ScheduleItem
import ru.beldelia.schedule.widget.OpenScheduleAction
import stub.StubServer

@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    private val app = ApplicationProvider.getApplicationContext<ScheduleApp>()
    private val settings = app.preferences
    /**
     * Starts empty; each test writes its own data.
     */
    private val data = File.createTempFile("school", ".json")
    private val server = StubServer(data, 8765).start()

    // WorkManager is one per process: each test gets a new one.
    @Before fun freshWorkManager() = WorkManagerTestInitHelper.initializeTestWorkManager(app, app.workManagerConfiguration)

    @After fun tearDown() {
        server.stop()
    }

    /**
     * Captured once, so every time(...) in a test counts from the same instant as the lesson times
     * written into the data.
     */
    private val now = LocalTime.now()

    /**
     * At 12:07, -5 gives "12:02"; LocalTime wraps past midnight, which the first test's guard
     * avoids.
     */
    private fun time(minutesFromNow: Long) = now.plusMinutes(minutesFromNow).let { "%02d:%02d".format(it.hour, it.minute) }

    /** Lessons of 10А today: the second is in progress now, the third starts in 50 minutes. */
    private fun writeData() = data.writeText("""{"imported_at":"2026-12-14 05:30:00","buildings":{},
        "lesson_times":[{"lesson_num":1,"time_start":"${time(-50)}","time_end":"${time(-5)}"},
          {"lesson_num":2,"time_start":"${time(-5)}","time_end":"${time(40)}"},
          {"lesson_num":3,"time_start":"${time(50)}","time_end":"${time(95)}"}],
        "lessons":[{"date":"+0","lesson_num":1,"class":"10А","teacher":"Иванова И.И.","room":"101","subject":"Алгебра"},
          {"date":"+0","lesson_num":2,"class":"10А","teacher":"Петров П.П.","room":"201","subject":"Физика"},
          {"date":"+0","lesson_num":3,"class":"10А","teacher":"Сидорова А.В.","room":"11","subject":"Английский язык"}],
        "versions":[]}""")

    @OptIn(ExperimentalGlanceApi::class)
    private fun widgetTexts(): List<String> {
        // Composes the widget provider directly, with no widget host, into RemoteViews.
        val views = runBlocking { ScheduleWidgetProvider().compose(app, size = DpSize(180.dp, 220.dp)) }
        val texts = ArrayList<String>()
        fun collect(view: View) {
            if (view is TextView && view.text.isNotEmpty()) texts.add(view.text.toString())
            if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
        // apply inflates the RemoteViews into real views under the FrameLayout, so they can be
        // walked.
        collect(views.apply(app, FrameLayout(app)))
        return texts
    }

    @Test fun showsTodaysLessonsOfTheDefaultClassAndPlansTheNextRefresh() {
        // The lesson times around now must fall within today.
        if (LocalTime.now().isAfter(LocalTime.of(22, 20)) || LocalTime.now().isBefore(LocalTime.of(1, 0))) return
        writeData()
        runBlocking {
            settings.setDefaultType("classes")
            settings.setDefaultSelection("10А")
        }
        val texts = widgetTexts()
        // The class heading comes first.
        assertEquals("10А", texts.first())
        // The finished first lesson is not required; lessons 2 and 3 show with start time, subject
        // and room.
        assertTrue(texts.containsAll(listOf(time(-5), "Физика", "201", time(50), "Английский язык", "11")))
        val lessons = runBlocking { app.preferences; database().scheduleDao.observeLessons(true, "10А", ScheduleTime.today().toString()).let { FlowOps.first(it) } }
        // Index 1 is the second lesson, the one in progress.
        assertEquals(1, (CommonUtils.findPosition((lessons as List<LessonEntity>).map { ScheduleDao.toLesson(it) }) as LessonIndex).index)
        val refresh = WorkManager.getInstance(app).getWorkInfosForUniqueWork("widget_boundary_refresh").get().single()
        assertEquals(WorkInfo.State.ENQUEUED, refresh.state)
        // Lesson 3 starts 50 minutes from now, counted from a time() value without seconds and
        // scheduled a little later, so the delay falls between 49 and 50 minutes.
        assertTrue(refresh.initialDelayMillis in 49 * 60_000L..50 * 60_000L)
    }

    @Test fun showsTheMessageWhenNothingIsChosen() {
        writeData()
        // With no default class or teacher chosen, the widget shows only the prompt.
        assertEquals(listOf("Выберите класс или учителя в настройках"), widgetTexts())
    }

    @Test fun tapOpensTheScheduleThroughItsLink() = runBlocking {
        OpenScheduleAction().onAction(app, androidx.glance.appwidget.AppWidgetId(1),
            actionParametersOf(OpenScheduleAction.sectionKey to "teachers", OpenScheduleAction.nameKey to "Петров П.П."))
        val started = shadowOf(app).nextStartedActivity
        // The section becomes the link's path and the name its percent-encoded item query.
        assertEquals("r-android://schedule/teachers?item=%D0%9F%D0%B5%D1%82%D1%80%D0%BE%D0%B2%20%D0%9F.%D0%9F.", started.dataString)
        // The link resolves to the main activity through its intent filter.
        assertEquals("ru.beldelia.schedule.MainActivity", app.packageManager.resolveActivity(started, 0)!!.activityInfo.name)
    }

    private fun database() = ((app as ip0).c() as AppComponent).databaseProvider.get()
}
