package unnamed

import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.PortUnreachableException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeParseException
import java.util.concurrent.CancellationException
import java.util.concurrent.TimeoutException

import ru.beldelia.schedule.data.model.ScheduleMode
import ru.beldelia.schedule.data.model.ScheduleResponse
import ru.beldelia.schedule.data.remote.ScheduleApi

class ScheduleRepository(
    val api: ScheduleApi,
    val store: ScheduleDao,
    val cache: CacheStore,
    val jsonCodec: JsonCodec
) {
    companion object {
        private const val UPDATE_CACHE_PREFIX = "sched_update:"

        /**
         * For example, CLASS, "10A", "false" gives "sched_update:class:10A|false". A null query is
         * written as the text "null".
         */
        @JvmStatic
        fun cacheKey(mode: ScheduleMode, query: String?, isTeacher: String?): String {
            val prefix = if (mode == ScheduleMode.CLASS) "${UPDATE_CACHE_PREFIX}class:" else "${UPDATE_CACHE_PREFIX}teacher:"
            return "$prefix$query|$isTeacher"
        }
    }

    // Fetch imported timestamp without refetching schedule
    suspend fun fetchImportedAt(mode: ScheduleMode, query: String, isTeacher: String): String? {
        // A blank cached value counts as a miss. A refresh that had no importedAt stores "" in the
        // cache.
        val cached = cache.get(cacheKey(mode, query, isTeacher))?.value
        if (!cached.isNullOrBlank()) return cached
        val imported = when (mode) {
            ScheduleMode.CLASS -> w23.O(store.database, true, false, DaoQueryBlock(isTeacher, query, 3))
            ScheduleMode.TEACHER -> w23.O(store.database, true, false, DaoQueryBlock(isTeacher, query, 6))
        } as String?
        if (imported.isNullOrBlank()) return null
        // Convert ISO timestamp from backend (UTC) to the display timezone and format for display
        return try {
            val match = ImportedAtFormat.importedAtPattern.find(imported.trim())
            val groups = match?.groupValues
            if (groups == null) {
                imported.trim()
            } else {
                // Capture groups 1 and 2 are joined with "T" into an ISO local date-time, which is
                // read as UTC. Text that fails to match or parse is returned trimmed as it stands.
                val dtStr = "${groups[1]}T${groups[2]}"
                val dt = LocalDateTime.parse(dtStr)
                val zdt = ZonedDateTime.of(dt, ZoneOffset.UTC)
                val localZdt = zdt.withZoneSameInstant(ImportedAtFormat.zone)
                ImportedAtFormat.outputFormatter.format(localZdt)
            }
        } catch (_: DateTimeParseException) {
            imported.trim()
        }
    }

    suspend fun hasCachedImport(mode: ScheduleMode, query: String, isTeacher: String): Boolean {
        // True even when the stored value is blank, because only the entry's presence is checked.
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
        // For example, a run 30,000 ms ago is skipped unless force is set. A run 60,000 ms ago or
        // older refreshes.
        val recent = lastRun != null && System.currentTimeMillis() - lastRun < 60_000L
        if (recent && !force) return RefreshResult.Skipped

        try {
            val rawResponse = when (mode) {
                ScheduleMode.CLASS -> api.fetchSchedule(query, null, isTeacher)
                ScheduleMode.TEACHER -> api.fetchSchedule(null, query, isTeacher)
            }

            if (!rawResponse.a.u) {
                val message = ErrorBodyParser.parse(rawResponse, jsonCodec)
                return RefreshResult.Failed(message)
            }

            val payload = rawResponse.b as ScheduleResponse? ?: return RefreshResult.Failed()

            // One timestamp is shared by the rows and the cache entry.
            val timestamp = System.currentTimeMillis()
            val mappedItems = payload.schedule.map { item -> store.toEntity(item, timestamp) }

            when (mode) {
                ScheduleMode.CLASS -> {
                    w23.N(store.database, ReplaceScheduleBlock(store, isTeacher, query, mappedItems, null, 0))
                }
                ScheduleMode.TEACHER -> {
                    w23.N(store.database, ReplaceScheduleBlock(store, isTeacher, query, mappedItems, null, 1))
                }
            }

            // The cache is written only after the database replace succeeds, so failed runs never
            // throttle a retry. The entry is stored even without importedAt, to record the run
            // time.
            cache.put(CacheEntry(key, payload.importedAt ?: "", timestamp))
            return RefreshResult.Success(payload.importedAt)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            return failureFor(error)
        }
    }

    private fun failureFor(error: Exception): RefreshResult.Failed {
        // Only non-blank ApiException messages are kept. Network-level failures are marked
        // transient.
        val message = (error as? ApiException)?.errorMessage?.takeIf { it.isNotBlank() }
        val isTransient = error is UnknownHostException ||
            error is ConnectException ||
            error is NoRouteToHostException ||
            error is PortUnreachableException ||
            error is SocketTimeoutException ||
            error is TimeoutException
        return RefreshResult.Failed(message, isTransient)
    }
}
