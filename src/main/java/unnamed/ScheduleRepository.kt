/*
 * Wraps the schedule API with a key/value cache of timestamped entries and a database store for
 * schedule rows. Most fetch methods share one pattern: decode the cached JSON, serve it while it
 * is younger than that endpoint's TTL, otherwise call the API and write the new body back, and on
 * failure return the stale copy as Failure or rethrow when no cached copy decodes. Schedule
 * refresh instead replaces rows in the store and records the import timestamp under a key from
 * cacheKey, which fetchImportedAt and hasCachedImport read back. Every catch block rethrows
 * CancellationException, so coroutine cancellation is never turned into a result.
 */
package unnamed

import com.google.gson.Gson
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.PortUnreachableException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.ArrayList
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeParseException

import ru.beldelia.schedule.data.model.ClassesResponse
import ru.beldelia.schedule.data.model.DatesResponse
import ru.beldelia.schedule.data.model.FreeRoomsResponse
import ru.beldelia.schedule.data.model.HistoryResponse
import ru.beldelia.schedule.data.model.HistoryVersion
import ru.beldelia.schedule.data.model.LastImportResponse
import ru.beldelia.schedule.data.model.ScheduleMode
import ru.beldelia.schedule.data.model.TeachersResponse
import ru.beldelia.schedule.data.model.WeeksResponse
import ru.beldelia.schedule.data.remote.ScheduleApi

// Each fetch serves a fresh cache entry, otherwise asks the network; on a network
// failure a stale cached value is returned as Failure instead of throwing.
class ScheduleRepository(
    val api: ScheduleApi,
    val store: ScheduleDao,
    val cache: CacheStore,
    val gson: Gson
) {
    companion object {
        /**
         * Namespaces schedule-refresh entries so they cannot collide with the plain keys, such as
         * "classes" or "weeks", that the fetch methods use.
         */
        private const val UPDATE_CACHE_PREFIX = "sched_update:"

        @JvmStatic
        fun cacheKey(mode: ScheduleMode, query: String?, isTeacher: String?): String {
            // Any mode other than CLASS falls into the teacher namespace; for example, CLASS with
            // query "10A" and isTeacher "0" yields "sched_update:class:10A|0", and a null query is
            // rendered as the text "null" by the string template.
            val prefix = if (mode == ScheduleMode.CLASS) "${UPDATE_CACHE_PREFIX}class:" else "${UPDATE_CACHE_PREFIX}teacher:"
            return "$prefix$query|$isTeacher"
        }
    }

    // Fetch imported timestamp without refetching schedule
    suspend fun fetchImportedAt(mode: ScheduleMode, query: String, isTeacher: String): String? {
        // refreshSchedule stores payload.importedAt here, or an empty string when it was null.
        val cached = cache.get(cacheKey(mode, query, isTeacher))?.value
        // A blank cached value counts as a miss and falls through to the store, although
        // hasCachedImport would still report the entry as present.
        if (!cached.isNullOrBlank()) return cached
        val imported = when (mode) {
            // The lookup result is cast to String? below; the stored value is read without
            // touching the network.
            ScheduleMode.CLASS -> w23.O(store.database, true, false, DaoQueryBlock(isTeacher, query, 3))
            ScheduleMode.TEACHER -> w23.O(store.database, true, false, DaoQueryBlock(isTeacher, query, 6))
        } as String?
        if (imported.isNullOrBlank()) return null
        // Convert ISO timestamp from backend (UTC) to the display timezone and format for display
        return try {
            // When the pattern does not match, the trimmed raw text is shown as it is rather than
            // treated as an error.
            val match = ImportedAtFormat.importedAtPattern.find(imported.trim())
            val groups = match?.groupValues
            if (groups == null) {
                imported.trim()
            } else {
                // Groups 1 and 2 are joined with 'T' to form the ISO local date-time text that
                // LocalDateTime.parse accepts; this relies on the pattern capturing the date and
                // the time separately.
                val dtStr = "${groups[1]}T${groups[2]}"
                val dt = LocalDateTime.parse(dtStr)
                val zdt = ZonedDateTime.of(dt, ZoneOffset.UTC)
                val localZdt = zdt.withZoneSameInstant(ImportedAtFormat.zone)
                // The formatted value is only returned; nothing is written back to the cache, so
                // every call without a cache hit parses again.
                ImportedAtFormat.outputFormatter.format(localZdt)
            }
        } catch (_: DateTimeParseException) {
            // A parse failure also falls back to the trimmed raw text, so this method never throws
            // on a malformed timestamp.
            imported.trim()
        }
    }

    /**
     * Reports only whether an entry exists, so an entry holding an empty importedAt still returns
     * true.
     */
    suspend fun hasCachedImport(mode: ScheduleMode, query: String, isTeacher: String): Boolean {
        return cache.get(cacheKey(mode, query, isTeacher)) != null
    }

    suspend fun refreshSchedule(
        mode: ScheduleMode,
        query: String?,
        isTeacher: String?,
        force: Boolean
    ): RefreshResult {
        val key = cacheKey(mode, query, isTeacher)
        val cached = cache.get(key)
        val lastRun = cached?.time
        // Throttles refreshes to one a minute per key; for example, an entry written 30_000 ms ago
        // counts as recent and returns Skipped unless force is set, while one written 70_000 ms
        // ago lets the refresh proceed.
        val recent = lastRun != null && System.currentTimeMillis() - lastRun < 60_000L
        if (recent && !force) return RefreshResult.Skipped

        try {
            val rawResponse = when (mode) {
                // The query goes in the first argument slot for CLASS and the second for TEACHER;
                // the other slot is sent as null.
                ScheduleMode.CLASS -> api.fetchSchedule(query, null, isTeacher)
                ScheduleMode.TEACHER -> api.fetchSchedule(null, query, isTeacher)
            }

            if (!rawResponse.meta.isOk) {
                // An unsuccessful response writes nothing to the store or cache, so the throttle
                // timestamp stays unchanged and the next call may retry at once.
                val message = ErrorBodyParser.parse(rawResponse, gson)
                return RefreshResult.Failed(message)
            }

            // A successful response with no body is reported as a failure with no message.
            val payload = rawResponse.body ?: return RefreshResult.Failed()

            // One timestamp is taken and used for every mapped entity and for the cache entry, so
            // the stored rows and the throttle entry carry the same time.
            val timestamp = System.currentTimeMillis()
            val mappedItems = payload.schedule.map { item -> store.toEntity(item, timestamp) }

            when (mode) {
                ScheduleMode.CLASS -> {
                    // The store is replaced before the cache entry is written, so if replacement
                    // throws, the throttle timestamp is not advanced.
                    w23.N(store.database, ReplaceScheduleBlock(store, isTeacher, query, mappedItems, null, 0))
                }
                ScheduleMode.TEACHER -> {
                    w23.N(store.database, ReplaceScheduleBlock(store, isTeacher, query, mappedItems, null, 1))
                }
            }

            // A null importedAt is stored as an empty string, which fetchImportedAt later treats
            // as missing.
            cache.put(CacheEntry(key, payload.importedAt ?: "", timestamp))
            return RefreshResult.Success(payload.importedAt)
        } catch (error: CancellationException) {
            // Rethrown so that cancellation propagates instead of becoming a Failed result;
            // kotlinx coroutine cancellation uses this same exception type.
            throw error
        } catch (error: Exception) {
            return failureFor(error)
        }
    }

    private fun failureFor(error: Exception): RefreshResult.Failed {
        // Only non-blank HttpException messages are kept. Network-level failures are marked
        // transient.
        val message = (error as? HttpException)?.errorMessage?.takeIf { it.isNotBlank() }
        // Each listed type is a connection or timeout failure; an HttpException, like any other
        // exception, is not marked transient.
        val isTransient = error is UnknownHostException ||
            error is ConnectException ||
            error is NoRouteToHostException ||
            error is PortUnreachableException ||
            error is SocketTimeoutException ||
            error is TimeoutException
        return RefreshResult.Failed(message, isTransient)
    }
    suspend fun fetchClasses(): RepoResult<ClassesResponse> {
        val key = "classes"
        val ttl = 300_000L
        val now = System.currentTimeMillis()
        // A cached entry whose JSON fails to decode yields null and is treated both as a miss and
        // as having no fallback.
        val c = cache.get(key); val cached = if (c == null) null else runCatching { gson.fromJson(c.json, ClassesResponse::class.java) }.getOrNull()
        // Fresh for five minutes; an entry stored 200_000 ms ago is served, while one stored
        // 400_000 ms ago triggers a network call.
        if (c != null && (now - c.timestamp) < ttl && cached != null) return Success(cached)
        return try {
            // The key string is also passed as the API's first argument. A non-OK response is
            // raised as HttpException so that it reaches the same stale-fallback path as network
            // errors.
            val r = api.classes(key); if (!r.meta.isOk) throw HttpException(ErrorBodyParser.parse(r, gson), r.meta.code)
            // A missing body is replaced with an empty default response, which is cached and
            // returned as Success.
            val b = r.body ?: ClassesResponse(); cache.put(CacheEntry(key, gson.toJson(b), System.currentTimeMillis())); Success(b)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // With no decodable cached copy, the original exception reaches the caller.
            if (cached == null) throw e
            Failure(
                cached,
                (e as? HttpException)?.errorMessage?.takeIf { it.isNotBlank() },
                e is UnknownHostException || e is ConnectException || e is NoRouteToHostException || e is PortUnreachableException || e is SocketTimeoutException || e is TimeoutException
            )
        }
    }

    suspend fun fetchDates(classLabel: String): RepoResult<DatesResponse> {
        // Each class label gets its own cache entry, so the five-minute TTL applies per label.
        val key = "dates:$classLabel"
        val ttl = 300_000L
        val now = System.currentTimeMillis()
        val c = cache.get(key); val cached = if (c == null) null else runCatching { gson.fromJson(c.json, DatesResponse::class.java) }.getOrNull()
        if (c != null && (now - c.timestamp) < ttl && cached != null) return Success(cached)
        return try {
            val r = api.dates("dates", classLabel); if (!r.meta.isOk) throw HttpException(ErrorBodyParser.parse(r, gson), r.meta.code)
            val b = r.body ?: DatesResponse(); cache.put(CacheEntry(key, gson.toJson(b), System.currentTimeMillis())); Success(b)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (cached == null) throw e
            Failure(
                cached,
                (e as? HttpException)?.errorMessage?.takeIf { it.isNotBlank() },
                e is UnknownHostException || e is ConnectException || e is NoRouteToHostException || e is PortUnreachableException || e is SocketTimeoutException || e is TimeoutException
            )
        }
    }

    suspend fun fetchFreeRooms(week: Int, start: String, end: String, bypassTtl: Boolean): RepoResult<FreeRoomsResponse> {
        val key = "free_rooms:$week|$start|$end"
        // Free rooms use a 30-second TTL; bypassTtl skips only the fresh-cache shortcut, and a
        // stale copy is still returned if the request fails.
        val ttl = 30_000L
        val now = System.currentTimeMillis()
        val c = cache.get(key); val cached = if (c == null) null else runCatching { gson.fromJson(c.json, FreeRoomsResponse::class.java) }.getOrNull()
        if (!bypassTtl && c != null && (now - c.timestamp) < ttl && cached != null) return Success(cached)
        return try {
            val r = api.freeRooms("free_rooms", week, start, end); if (!r.meta.isOk) throw HttpException(ErrorBodyParser.parse(r, gson), r.meta.code)
            val b = r.body ?: FreeRoomsResponse(); cache.put(CacheEntry(key, gson.toJson(b), System.currentTimeMillis())); Success(b)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (cached == null) throw e
            Failure(
                cached,
                (e as? HttpException)?.errorMessage?.takeIf { it.isNotBlank() },
                e is UnknownHostException || e is ConnectException || e is NoRouteToHostException || e is PortUnreachableException || e is SocketTimeoutException || e is TimeoutException
            )
        }
    }

    suspend fun fetchHistoryFlat(mode: ScheduleMode, name: String?, filter: String?, bypassTtl: Boolean): RepoResult<HistoryResponse> {
        // The key includes the mode name, so the same name and filter under CLASS and TEACHER are
        // cached separately; null parts appear as "null".
        val key = "history_flat:${mode.name}|$name|$filter"
        val ttl = 60_000L
        val now = System.currentTimeMillis()
        val c = cache.get(key); val cached = if (c == null) null else runCatching { gson.fromJson(c.json, HistoryResponse::class.java) }.getOrNull()
        if (!bypassTtl && c != null && (now - c.timestamp) < ttl && cached != null) return Success(cached)
        return try {
            // The name is sent as the class or as the teacher, depending on the mode.
            val r = when (mode) {
                ScheduleMode.CLASS -> api.history(className = name, date = filter)
                ScheduleMode.TEACHER -> api.history(teacherName = name, date = filter)
            }
            if (!r.meta.isOk) throw HttpException(ErrorBodyParser.parse(r, gson), r.meta.code)
            val b = r.body ?: HistoryResponse(); cache.put(CacheEntry(key, gson.toJson(b), System.currentTimeMillis())); Success(b)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (cached == null) throw e
            Failure(
                cached,
                (e as? HttpException)?.errorMessage?.takeIf { it.isNotBlank() },
                e is UnknownHostException || e is ConnectException || e is NoRouteToHostException || e is PortUnreachableException || e is SocketTimeoutException || e is TimeoutException
            )
        }
    }

    /**
     * This call is uncached and has no fallback: a non-OK response throws HttpException, and a
     * missing body yields an empty HistoryResponse.
     */
    suspend fun fetchHistory(since: Int, before: Int?): HistoryResponse {
        val r = api.historySince("history", since, before); if (!r.meta.isOk) throw HttpException(ErrorBodyParser.parse(r, gson), r.meta.code)
        return r.body ?: HistoryResponse()
    }

    // Pages backwards through versions newer than afterId; complete is false when maxPages ran out first.
    suspend fun fetchAllHistory(afterId: Int, maxPages: Int): HistoryPages {
        // A before value of null requests the newest page first; each later request passes the
        // smallest version seen so far.
        val all = ArrayList<HistoryVersion>(); var before: Int? = null
        for (i in 0 until maxPages) {
            val page = fetchHistory(afterId, before).history
            if (page.isEmpty()) return HistoryPages(all, true)
            all.addAll(page)
            // A page shorter than 50 entries is taken to be the last one.
            if (page.size < 50) return HistoryPages(all, true)
            val minId = page.minOf { it.version }
            // Stops once the page reaches the version just above afterId; for example, with
            // afterId 100, a full page with versions 150 to 199 sets before to 150, and a page
            // whose minimum is 101 ends the loop.
            if (minId <= afterId + 1) return HistoryPages(all, true)
            before = minId
        }
        // Also reached with an empty list when maxPages is zero or negative, since the loop then
        // never runs.
        return HistoryPages(all, false)
    }

    suspend fun fetchLastImport(): RepoResult<LastImportResponse> {
        val key = "last_import"
        // Last-import data uses a 30-second TTL with no bypass flag.
        val ttl = 30_000L
        val now = System.currentTimeMillis()
        val c = cache.get(key); val cached = if (c == null) null else runCatching { gson.fromJson(c.json, LastImportResponse::class.java) }.getOrNull()
        if (c != null && (now - c.timestamp) < ttl && cached != null) return Success(cached)
        return try {
            val r = api.lastImport(key); if (!r.meta.isOk) throw HttpException(ErrorBodyParser.parse(r, gson), r.meta.code)
            val b = r.body ?: LastImportResponse(); cache.put(CacheEntry(key, gson.toJson(b), System.currentTimeMillis())); Success(b)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (cached == null) throw e
            Failure(
                cached,
                (e as? HttpException)?.errorMessage?.takeIf { it.isNotBlank() },
                e is UnknownHostException || e is ConnectException || e is NoRouteToHostException || e is PortUnreachableException || e is SocketTimeoutException || e is TimeoutException
            )
        }
    }

    suspend fun fetchTeachers(): RepoResult<TeachersResponse> {
        // Teachers share the five-minute TTL with classes and weeks.
        val key = "teachers"
        val ttl = 300_000L
        val now = System.currentTimeMillis()
        val c = cache.get(key); val cached = if (c == null) null else runCatching { gson.fromJson(c.json, TeachersResponse::class.java) }.getOrNull()
        if (c != null && (now - c.timestamp) < ttl && cached != null) return Success(cached)
        return try {
            val r = api.teachers(key); if (!r.meta.isOk) throw HttpException(ErrorBodyParser.parse(r, gson), r.meta.code)
            val b = r.body ?: TeachersResponse(); cache.put(CacheEntry(key, gson.toJson(b), System.currentTimeMillis())); Success(b)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (cached == null) throw e
            Failure(
                cached,
                (e as? HttpException)?.errorMessage?.takeIf { it.isNotBlank() },
                e is UnknownHostException || e is ConnectException || e is NoRouteToHostException || e is PortUnreachableException || e is SocketTimeoutException || e is TimeoutException
            )
        }
    }

    suspend fun fetchWeeks(): RepoResult<WeeksResponse> {
        // As with classes and teachers, the plain key "weeks" is both the cache key and the API
        // argument.
        val key = "weeks"
        val ttl = 300_000L
        val now = System.currentTimeMillis()
        val c = cache.get(key); val cached = if (c == null) null else runCatching { gson.fromJson(c.json, WeeksResponse::class.java) }.getOrNull()
        if (c != null && (now - c.timestamp) < ttl && cached != null) return Success(cached)
        return try {
            val r = api.weeks(key); if (!r.meta.isOk) throw HttpException(ErrorBodyParser.parse(r, gson), r.meta.code)
            val b = r.body ?: WeeksResponse(); cache.put(CacheEntry(key, gson.toJson(b), System.currentTimeMillis())); Success(b)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            if (cached == null) throw e
            Failure(
                cached,
                (e as? HttpException)?.errorMessage?.takeIf { it.isNotBlank() },
                e is UnknownHostException || e is ConnectException || e is NoRouteToHostException || e is PortUnreachableException || e is SocketTimeoutException || e is TimeoutException
            )
        }
    }
}
