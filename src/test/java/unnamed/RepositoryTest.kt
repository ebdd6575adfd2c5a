/*
 * Tests ScheduleRepository built from a real API client aimed at a stub server and a Room
 * database, checking how it mixes server answers with cached entries. Each test writes the data it
 * needs into its own temporary file. The stub records the paths it was asked for, and the tests
 * count them to tell a cache hit from a request. tearDown stops the server and closes the
 * database.
 */
package unnamed

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.google.gson.Gson
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import ru.beldelia.schedule.data.local.AppDatabase
import ru.beldelia.schedule.data.model.ScheduleMode
import stub.StubServer

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class RepositoryTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    private val data = File.createTempFile("school", ".json").apply { writeText(File("../stubs/server/school.json").readText()) }
    private val server = StubServer(data).start()
    private val database = Room.databaseBuilder(context, AppDatabase::class.java, "test.db").build()
    private val codec = Gson()

    private fun repository(baseUrl: String = server.baseUrl) =
        ScheduleRepository(createScheduleApi(baseUrl, codec), database.scheduleDao, database.metaDao, codec)

    @After fun tearDown() {
        server.stop()
        database.close()
    }

    /**
     * The second call is served from the fresh entry: the server sees one classes request, and
     * isFromCache still reads false for such a hit.
     */
    @Test fun freshCacheEntryIsServedWithoutRequest() = runBlocking {
        val repository = repository()
        assertEquals(listOf("10А", "10Б"), repository.fetchClasses().data.classes)
        val again = repository.fetchClasses()
        assertFalse(again.isFromCache)
        assertEquals(listOf("10А", "10Б"), again.data.classes)
        assertEquals(1, server.requests.count { it == "classes" })
    }

    @Test fun failedRequestWithStaleCacheGivesFailure() = runBlocking {
        // Stale entries: written an hour ago.
        val hourAgo = System.currentTimeMillis() - 3_600_000L
        // An hour old, both entries are stale, so the repository asks the server first.
        database.metaDao.put(CacheEntry("teachers", """{"teachers":["Old"]}""", hourAgo))
        database.metaDao.put(CacheEntry("weeks", """{"weeks":[]}""", hourAgo))
        // Invalid data makes the server answer with an error rather than refuse the connection.
        data.writeText("not json")
        val serverError = repository().fetchTeachers()
        // A server error gives a Failure that still carries the stale cached teachers, is not a
        // network error, and has the server's message.
        assertTrue(serverError is Failure)
        assertEquals(listOf("Old"), serverError.data.teachers)
        assertFalse(serverError.isNetworkError)
        assertTrue(serverError.errorMessage!!.startsWith("data file"))
        // With the server gone the failure is a network error with no message, while the stale
        // weeks entry remains.
        server.stop()
        val offline = repository().fetchWeeks()
        assertTrue(offline is Failure && offline.isNetworkError && offline.errorMessage == null)
    }

    @Test fun historyPagingStopsAsFetchAllHistorySays() = runBlocking {
        // 120 versions: two pages giving 100 items means 50 a page, so the full run takes pages of
        // 50, 50 and a short 20 that ends paging, making 3 requests.
        val versions = (1..120).joinToString(",") { """{"version":$it,"details":[]}""" }
        data.writeText("""{"lessons":[],"versions":[$versions]}""")
        val limited = repository().fetchAllHistory(afterId = 0, maxPages = 2)
        assertEquals(100, limited.items.size)
        assertFalse(limited.complete)
        // Cleared so the count below covers only the second run.
        server.requests.clear()
        val all = repository().fetchAllHistory(afterId = 0, maxPages = 5)
        assertEquals((1..120).toSet(), all.items.map { it.version }.toSet())
        assertTrue(all.complete)
        assertEquals(3, server.requests.size)
    }

    @Test fun refreshStoresLessonsAndIsSkippedWithinAMinute() = runBlocking {
        val repository = repository()
        val today = java.time.LocalDate.now().toString()
        val first = repository.refreshSchedule(ScheduleMode.CLASS, "10А", today, false)
        assertTrue(first is RefreshResult.Success)
        val stored = database.scheduleDao.observeLessons(true, "10А", today).first()
        assertEquals(listOf("Алгебра", "Физика", "Английский язык"), stored.map { it.subject })
        assertEquals(listOf("101", "201", "11"), stored.map { it.room })
        // A second call within a minute is Skipped and sends no request, while true as the last
        // argument refreshes anyway.
        assertTrue(repository.refreshSchedule(ScheduleMode.CLASS, "10А", today, false) is RefreshResult.Skipped)
        assertEquals(1, server.requests.count { it == "schedule" })
        assertTrue(repository.refreshSchedule(ScheduleMode.CLASS, "10А", today, true) is RefreshResult.Success)
        // A blank cached import time falls back to the stored lessons' one, shown in local time.
        database.metaDao.put(CacheEntry(ScheduleRepository.cacheKey(ScheduleMode.CLASS, "10А", today), "", 0L))
        val local = java.time.ZonedDateTime.of(2026, 12, 14, 5, 30, 0, 0, java.time.ZoneOffset.UTC)
            .withZoneSameInstant(java.time.ZoneId.systemDefault())
        assertEquals(ImportedAtFormat.outputFormatter.format(local), repository.fetchImportedAt(ScheduleMode.CLASS, "10А", today))
    }
}
