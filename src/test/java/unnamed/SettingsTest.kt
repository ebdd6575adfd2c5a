/*
 * Drives the settings screen of the real main activity against a stub server and checks where its
 * choices go. Those places are the preferences the change checker reads and the unique WorkManager
 * job that runs it. Each test opens settings from the main window with the notification permission
 * already granted. Preferences are read and written through offMain so the main looper keeps
 * running.
 */
package unnamed

import android.Manifest
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import java.io.File
import kotlinx.coroutines.flow.first
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.beldelia.schedule.MainActivity
import ru.beldelia.schedule.ScheduleApp
import stub.StubServer

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val data = File.createTempFile("school", ".json").apply { writeText(File("../stubs/server/school.json").readText()) }
    /**
     * Fixed port where the app finds the server; nullable so a test can stop it and tearDown skips
     * it.
     */
    private var server: StubServer? = StubServer(data, 8765).start()
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()
    /**
     * Lazy because the activity exists only once the rule has launched it.
     */
    private val app by lazy { rule.activity.application as ScheduleApp }
    private val settings by lazy { app.preferences }

    // WorkManager is one per process: each test gets a new one.
    @Before fun freshWorkManager() = WorkManagerTestInitHelper.initializeTestWorkManager(app, app.workManagerConfiguration)

    @After fun tearDown() {
        server?.stop()
    }

    private fun waitForText(text: String) = rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    private fun openSettings() {
        // Posting notifications needs this permission from Android 13 on, so it is granted before
        // the screen that turns them on opens.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        rule.onNodeWithText("Настройки").performClick()
        waitForText("Показывать расписание")
    }

    /**
     * onNode needs exactly one match, so the tests rely on the screen having a single switch.
     */
    private val switch = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Switch)

    /** The checker's state once the screen's work on the main thread is done. */
    private fun checkerState(): WorkInfo.State? {
        rule.waitForIdle()
        // singleOrNull gives null when no work, or more than one entry, exists under the name.
        return WorkManager.getInstance(app).getWorkInfosForUniqueWork(SyncScheduler.WORK_NAME).get().singleOrNull()?.state
    }

    @Test fun storedChoicesShowAndTheSwitchSchedulesTheChecker() {
        openSettings()
        // Set before the switch, so the stored interval of 60 shows as "1 час" and the one class
        // as "Выбран 1".
        rule.offMain {
            settings.setNotifyClasses(setOf("10А"))
            settings.setCheckInterval(60)
        }
        rule.onNode(switch).performScrollTo().performClick()
        waitForText("1 час")
        rule.onNodeWithText("Выбран 1").assertExists()
        // Turning the switch on enqueues the unique checker work; turning it off cancels it.
        rule.waitUntil(5_000) { checkerState() == WorkInfo.State.ENQUEUED }
        rule.onNode(switch).performScrollTo().performClick()
        rule.waitUntil(5_000) { checkerState() == WorkInfo.State.CANCELLED }
    }

    @Test fun classesDialogAndIntervalAreStoredWhereTheCheckerReadsThem() {
        openSettings()
        rule.onNode(switch).performScrollTo().performClick()
        waitForText("15 минут")
        // The dialogs' buttons come once the class and teacher lists have loaded.
        waitForText("Выбрать")
        // The first "Выбрать" is the classes dialog's, as the wait for a class name next shows.
        rule.onAllNodesWithText("Выбрать")[0].performScrollTo().performClick()
        waitForText("10Б")
        rule.onNodeWithText("10Б").performClick()
        rule.onNodeWithText("Сохранить").performClick()
        waitForText("Выбран 1")
        // The dialog's choice lands in notifyClasses, read off the main thread.
        assertEquals(setOf("10Б"), rule.offMain { app.preferences.notifyClasses.first() })
        rule.onNodeWithText("15 минут").performScrollTo().performClick()
        rule.onNodeWithText("30 минут").performClick()
        // The old interval's text vanishing shows the choice has applied before it is read back.
        rule.waitUntil(5_000) { rule.onAllNodesWithText("15 минут").fetchSemanticsNodes().isEmpty() }
        assertEquals(30, rule.offMain { app.preferences.checkInterval.first() })
    }

    @Test fun failedLoadShowsRetryAndRetryLoads() {
        // The lists the schedule screen has just cached are dropped, and the server is gone.
        val cache = ((app as ip0).c() as AppComponent).databaseProvider.get().metaDao
        rule.offMain {
            cache.deleteLike("classes", Long.MAX_VALUE)
            cache.deleteLike("teachers", Long.MAX_VALUE)
        }
        server!!.stop()
        openSettings()
        waitForText("Не удалось загрузить списки классов и учителей")
        // Restarted on the same port, so the retry reaches it.
        server = StubServer(data, 8765).start()
        rule.onAllNodesWithText("Повторить")[0].performScrollTo().performClick()
        waitForText("Не выбрано")
        // No retry buttons left means the lists have loaded.
        assertTrue(rule.onAllNodesWithText("Повторить").fetchSemanticsNodes().isEmpty())
    }
}
