package unnamed

import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import java.io.File
import java.time.LocalDate
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import ru.beldelia.schedule.MainActivity
import stub.StubServer

@RunWith(RobolectricTestRunner::class)
class ScheduleScreensTest {
    /** The day the app's clock reads here, so that the screens open on the day school.json's "+0" names on any weekday. */
    private val thursday = LocalDate.parse("2026-12-17")
    init {
        ScheduleTime.clock = java.time.Clock.fixed(java.time.Instant.parse("${thursday}T09:00:00Z"), java.time.ZoneOffset.UTC)
    }
    /** school.json with its relative dates written out against [thursday]. */
    private val data = File.createTempFile("school", ".json").apply {
        writeText(Regex("\"date\": \"([+-]\\d+)\"").replace(File("../stubs/server/school.json").readText()) {
            "\"date\": \"${thursday.plusDays(it.groupValues[1].toLong())}\""
        })
    }
    private var server: StubServer? = StubServer(data, 8765).start()
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @After fun tearDown() {
        server?.stop()
        ScheduleTime.clock = java.time.Clock.systemDefaultZone()
    }

    /** Waits until a list shows the text, scrolling to it (the day's list opens at the lesson in progress). */
    private fun waitForText(text: String) = rule.waitUntil(10_000) {
        val lists = rule.onAllNodes(hasScrollToNodeAction())
        lists.fetchSemanticsNodes().indices.any { runCatching { lists[it].performScrollToNode(hasText(text)) }.isSuccess }
    }

    private fun day(offset: Long) = DateFormatting.formatDate(thursday.plusDays(offset).toString()).substring(0, 5)

    @Test fun classAndTeacherDaysFromTheStoredLessons() {
        // The first class, today: 10А.
        waitForText("Алгебра")
        rule.onNodeWithText("Иванова И.И. · 101").assertExists()
        // Today's load goes on to refresh the import status.
        waitForText("Проверено: 2026-12-14 06:00:00")
        rule.onNodeWithText(day(1)).performClick()
        waitForText("История")
        rule.onNodeWithText("Кузнецов Д.С. · 102").assertExists()
        rule.onNodeWithText("Учителя").performClick()
        // The first teacher, on the day last picked there: today.
        waitForText("Геометрия")
        rule.onNodeWithText("10Б · 101").assertExists()
    }

    /** A class (or teacher) schedule view model as the window's component builds it, loaded once. */
    private fun loadedViewModel(teacher: Boolean = false): ScheduleViewModel {
        val component = AppComponent(rule.activity.application)
        val repository = component.repositoryProvider.get()
        val deps = ScheduleDeps(rule.activity, repository, repository, component.settingsRepositoryProvider.get(), repository)
        val viewModel = if (teacher) TeacherScheduleViewModel(deps) else ClassScheduleViewModel(deps)
        rule.offMain { ScheduleLoader(false, viewModel, false)(this) }
        return viewModel
    }

    @Test fun serverFailureKeepsStoredLessonsWithOfflineNotice() {
        val viewModel = loadedViewModel()
        server!!.stop()
        server = null
        rule.offMain { ScheduleLoader(true, viewModel, false)(this) }
        assertEquals("Нет связи с сервером, показаны сохранённые данные", viewModel.state.value.offline)
        val stored = rule.offMain { FlowOps.first(viewModel.deps.cache.observeLessons(viewModel.mode, "10А", thursday.toString())) }
        assertEquals(listOf("Алгебра", "Физика", "Английский язык"), (stored as List<ru.beldelia.schedule.data.model.ScheduleItem>).map { it.subject })
    }

    @Test fun olderDatesAnswerDoesNotOverwriteNewerWeek() {
        val viewModel = loadedViewModel()
        server!!.stop()
        val stub = StubServer(data).start()
        server = stub
        // This week's dates come after those of a week with no lessons, asked for later.
        val thisWeek = thursday.with(java.time.DayOfWeek.MONDAY).toString()
        val slow = slowProxy(stub, "week=$thisWeek")
        try {
            rule.offMain {
                val older = async { viewModel.loadDates(thisWeek) }
                delay(300)
                viewModel.loadDates(LocalDate.parse(thisWeek).plusWeeks(4).toString())
                older.await()
            }
            assertEquals(emptyList<String>(), viewModel.state.value.dates)
        } finally {
            slow.stop(0)
        }
    }

    @Test fun onSundayTheWeekOfMondayIsPicked() {
        data.writeText("""{"lessons":[{"date":"2026-12-18","lesson_num":1,"class":"10А","teacher":"Иванова И.И.","room":"101","subject":"Алгебра"},
            {"date":"2026-12-21","lesson_num":1,"class":"10А","teacher":"Иванова И.И.","room":"201","subject":"Физика"}],
            "lesson_times":[],"buildings":{},"versions":[]}""")
        // A Sunday, with no week saved by an earlier visit (the window has opened the class screen only).
        ScheduleTime.clock = java.time.Clock.fixed(java.time.Instant.parse("2026-12-20T09:00:00Z"), java.time.ZoneOffset.UTC)
        val state = loadedViewModel(teacher = true).state.value
        assertEquals("2026-12-21", state.selectedWeek)
        assertEquals("2026-12-21", state.selectedDate)
    }
}
