/*
 * Runs the free-rooms screen and its view model against a local stub server that serves a
 * temporary copy of the school data, so a test can edit that data under the running app. The first
 * test goes from free rooms to taken ones, opens a room's dialog, then stops the server to see the
 * offline notice over stored data. The second ages a cached answer and advances the main looper's
 * clock to trigger the periodic reload. The third races two requests through a slow proxy.
 */
package unnamed

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.io.File
import java.time.Duration
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stub.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class FreeRoomsTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
    /**
     * Each test instance writes its own copy, so edits never reach the shared file.
     */
    private val data = File.createTempFile("school", ".json").apply { writeText(File("../stubs/server/school.json").readText()) }
    /**
     * Port 8765 is where the proxy below also listens as the app's address; nullable so a test can
     * stop the server early and tearDown skips it.
     */
    private var server: StubServer? = StubServer(data, 8765).start()
    /**
     * Lazy because rule.activity exists only after the rule has launched the activity.
     */
    private val component by lazy { AppComponent(rule.activity.application) }

    @After fun tearDown() {
        server?.stop()
    }

    private fun viewModel() = FreeRoomsViewModel(component.repositoryProvider.get(), component.settingsRepositoryProvider.get(), rule.activity)

    private fun waitForText(text: String) = rule.waitUntil(5_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test fun roomsAtALessonFilterAndOpenDetailsThenGoOffline() {
        // Adds a parallel group to the first geometry lesson, so the class row shown later carries
        // a group in parentheses.
        data.writeText(data.readText().replaceFirst("\"subject\": \"Геометрия\" }", "\"subject\": \"Геометрия\", \"parallel_group\": \"2\" }"))
        val viewModel = viewModel()
        rule.setContent { ScheduleTheme { FreeRoomsKt.RoomsScreen(viewModel, EmptyModifier.INSTANCE, Composer.of(currentComposer), 0) } }
        // Selecting a time starts the load the waits below depend on.
        viewModel.selectTime("09:25")
        // Lesson 2 in building 1: 101 and 201 are taken, 102 and 202 are free.
        waitForText("102")
        rule.onNodeWithText("202").assertIsDisplayed()
        assertEquals(0, rule.onAllNodesWithText("101").fetchSemanticsNodes().size)
        rule.onNodeWithText("Занятые").performClick()
        waitForText("201")
        rule.onNodeWithText("Физика").assertIsDisplayed()
        rule.onNodeWithText("Петров").assertIsDisplayed()
        rule.onNodeWithText("101").performClick()
        waitForText("Кабинет 101")
        rule.onNodeWithText("2 урок, 09:25–10:10").assertIsDisplayed()
        rule.onNodeWithText("Иванова И.И.").assertIsDisplayed()
        // The card behind the dialog and the dialog's class row.
        assertEquals(2, rule.onAllNodesWithText("10Б (2)").fetchSemanticsNodes().size)
        rule.onNodeWithText("Дата").assertIsDisplayed()
        // The date picker's and the dialog's.
        assertEquals(2, rule.onAllNodesWithText(DateFormatting.formatDate(LocalDate.now().toString())).fetchSemanticsNodes().size)
        rule.onNodeWithText("Закрыть").performClick()
        // Nulling the field keeps tearDown from stopping it a second time; the refresh below then
        // fails and the screen keeps the rooms it already had.
        server!!.stop()
        server = null
        viewModel.refresh()
        waitForText("Нет связи с сервером, показаны сохранённые данные")
        rule.onNodeWithText("201").assertIsDisplayed()
    }

    @Test fun shownScreenReloadsEveryMinute() {
        val viewModel = viewModel()
        rule.setContent { ScheduleTheme { FreeRoomsKt.RoomsScreen(viewModel, EmptyModifier.INSTANCE, Composer.of(currentComposer), 0) } }
        viewModel.selectTime("09:25")
        waitForText("102")
        // Room 102 becomes 103, and the stored answer is older than its 30 s.
        data.writeText(data.readText().replace("\"1\": [\"101\", \"102\"", "\"1\": [\"101\", \"103\""))
        val cache = component.repositoryProvider.get().cache
        // Must match the repository's key, building, date and time joined by '|' after the prefix,
        // or the stored entry is not found.
        val key = "free_rooms:1|${LocalDate.now()}|09:25"
        // Timestamp 0 makes the entry stale; the cache is touched through offMain so the main
        // looper keeps turning meanwhile.
        rule.offMain { cache.put(cache.get(key)!!.copy(timestamp = 0L)) }
        // The paused main looper's clock moves 61 s at once, past the one-minute reload, without
        // waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        waitForText("103")
    }

    @Test fun requestOvertakenByNewerOneIsDropped() {
        // Building 2's answer is held back until building 1's has come.
        server!!.stop()
        // Started without the fixed port, because the proxy takes 8765 in front of it.
        val stub = StubServer(data).start()
        server = stub
        val slow = slowProxy(stub, "building=2")
        try {
            val viewModel = viewModel()
            runBlocking {
                viewModel.selectBuilding(2)
                // The building-2 request starts first on IO and the proxy holds it 1.5 s; 500 ms
                // later the building-1 request goes out and returns first.
                val older = async(Dispatchers.IO) { viewModel.fetchFreeRooms("09:25") }
                delay(500)
                viewModel.selectBuilding(1)
                viewModel.fetchFreeRooms("09:25")
                older.await()
            }
            // The older answer arrived last, yet the state shows building 1, so that answer was
            // dropped.
            assertEquals(1, viewModel.uiState.value.response!!.building)
        } finally {
            // stop(0) closes the proxy without waiting for exchanges, freeing port 8765.
            slow.stop(0)
        }
    }
}
