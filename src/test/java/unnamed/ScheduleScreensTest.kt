package unnamed

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.io.File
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
import ru.beldelia.schedule.MainActivity
import stub.StubServer

@RunWith(RobolectricTestRunner::class)
class ScheduleScreensTest {
    private val data = File.createTempFile("school", ".json").apply { writeText(File("../stubs/server/school.json").readText()) }
    private var server: StubServer? = StubServer(data, 8765).start()
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    @After fun tearDown() {
        server?.stop()
    }

    private fun waitForText(text: String) = rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun day(offset: Long) = DateFormatting.formatDate(LocalDate.now().plusDays(offset).toString()).substring(0, 5)

    @Test fun classAndTeacherDaysFromTheStoredLessons() {
        // The first class, today: 10А.
        waitForText("Алгебра")
        rule.onNodeWithText("Иванова И.И. · 101").assertExists()
        rule.onNodeWithText(day(1)).performClick()
        waitForText("История")
        rule.onNodeWithText("Кузнецов Д.С. · 102").assertExists()
        rule.onNodeWithText("Учителя").performClick()
        // The first teacher, on the day last picked there: today.
        waitForText("Геометрия")
        rule.onNodeWithText("10Б · 101").assertExists()
    }
}
