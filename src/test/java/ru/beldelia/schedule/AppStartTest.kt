/*
 * Robolectric tests of app start-up and of the change-checker worker. They run against a stub
 * server on local port 8765 that serves a temporary copy of the school data. Each test writes
 * settings through the app's preferences. It then either calls onCreate and reads the scheduled
 * unique work, or runs the worker directly and checks its result, the posted notifications and the
 * stored last-seen version.
 */
package ru.beldelia.schedule

import android.app.NotificationManager
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import androidx.work.testing.TestListenableWorkerBuilder
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.beldelia.schedule.data.worker.ChangeCheckerWorker
import stub.StubServer
import unnamed.SettingsRepository
import unnamed.SyncScheduler

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val app = ApplicationProvider.getApplicationContext<ScheduleApp>()
    private val settings = app.preferences
    private val notifications = app.getSystemService(NotificationManager::class.java)
    /**
     * A temporary copy, so a test can rewrite the version inside it without touching the shared
     * stub file.
     */
    private val data = File.createTempFile("school", ".json").apply { writeText(File("../stubs/server/school.json").readText()) }
    /**
     * Nullable so that a test which stops the server itself can clear it, and tearDown won't stop
     * it a second time.
     */
    private var server: StubServer? = StubServer(data, 8765).start()

    // WorkManager is one per process: each test gets a new one.
    @Before fun freshWorkManager() = WorkManagerTestInitHelper.initializeTestWorkManager(app, app.workManagerConfiguration)

    @After fun tearDown() {
        server?.stop()
    }

    private fun runChecker(): ListenableWorker.Result = runBlocking {
        // Runs doWork directly with the app's worker factory, so no scheduling or network
        // constraint applies and the result comes back at once.
        TestListenableWorkerBuilder<ChangeCheckerWorker>(app).setWorkerFactory(app.workers).build().doWork()
    }

    @Test fun startCreatesChannelAndSchedulesCheckerWhenSomethingIsChosen() {
        assertEquals("Изменения расписания", notifications.getNotificationChannel("schedule_changes").name)
        val work = WorkManager.getInstance(app)
        assertTrue(work.getWorkInfosForUniqueWork(SyncScheduler.WORK_NAME).get().isEmpty())
        runBlocking {
            settings.setNotificationsEnabled(true)
            settings.setNotifyTeachers(setOf("Петров П.П."))
            settings.setCheckInterval(30)
        }
        // onCreate runs again with the new settings, and the loop below polls for up to 5 seconds
        // (50 × 100 ms) until the unique work appears.
        app.onCreate()
        var infos = emptyList<WorkInfo>()
        for (i in 0 until 50) {
            infos = work.getWorkInfosForUniqueWork(SyncScheduler.WORK_NAME).get()
            if (infos.isNotEmpty()) break
            Thread.sleep(100)
        }
        assertEquals(WorkInfo.State.ENQUEUED, infos.single().state)
        // 30 minutes is 1 800 000 ms, the interval set above.
        assertEquals(30 * 60_000L, infos.single().periodicityInfo!!.repeatIntervalMillis)
    }

    @Test fun checkerNotifiesAboutNewerRelevantVersionOnce() {
        runBlocking {
            settings.setNotificationsEnabled(true)
            settings.setNotifyClasses(setOf("10А"))
            settings.setNotifyTeachers(setOf("Кузнецов Д.С."))
            settings.setLastSeenVersion(0)
        }
        // The first run only learns the newest version.
        assertEquals(ListenableWorker.Result.success(), runChecker())
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
        assertEquals(2, runBlocking { settings.lastSeenVersion.first() })

        // A new version 3 replaces a lesson of 10А.
        data.writeText(data.readText().replace("\"version\": 2,", "\"version\": 3,"))
        assertEquals(ListenableWorker.Result.success(), runChecker())
        val posted = shadowOf(notifications).allNotifications.single()
        val text = posted.extras.getCharSequence("android.bigText").toString()
        assertEquals("1 изменение в расписании\n10А", text)
        assertEquals("r-android://schedule/classes", shadowOf(posted.contentIntent).savedIntent.data.toString())
        assertEquals(3, runBlocking { settings.lastSeenVersion.first() })
    }

    @Test fun checkerIgnoresChangesOfOtherClassesAndTeachers() {
        runBlocking {
            settings.setNotificationsEnabled(true)
            settings.setNotifyClasses(setOf("5В"))
            // Starting from 1 shows that the version still advances to 2 when no watched class or
            // teacher changed.
            settings.setLastSeenVersion(1)
        }
        assertEquals(ListenableWorker.Result.success(), runChecker())
        assertTrue(shadowOf(notifications).allNotifications.isEmpty())
        assertEquals(2, runBlocking { settings.lastSeenVersion.first() })
    }

    @Test fun clientErrorFailsAndNetworkErrorRetries() {
        runBlocking {
            settings.setNotificationsEnabled(true)
            settings.setNotifyClasses(setOf("10А"))
        }
        // With nothing listening on the port the request can't connect, and the worker answers
        // that with retry.
        server!!.stop()
        server = null
        assertEquals(ListenableWorker.Result.retry(), runChecker())
        val forbidden = HttpServer.create(InetSocketAddress("127.0.0.1", 8765), 0)
        // Answers every path with 403 and no body (length -1), which the worker ends as failure
        // rather than retry.
        forbidden.createContext("/") { it.sendResponseHeaders(403, -1); it.close() }
        forbidden.start()
        try {
            assertEquals(ListenableWorker.Result.failure(), runChecker())
        } finally {
            // Stops at once even when the assertion fails, freeing the port for later tests.
            forbidden.stop(0)
        }
    }
}
