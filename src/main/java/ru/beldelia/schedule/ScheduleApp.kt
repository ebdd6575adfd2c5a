/*
 * Sets up the app at process start. It pulls the database, settings and scheduler out of an
 * injected component and builds the worker factory map that WorkManager uses. It then registers
 * the notification channel and starts two background jobs. One job prunes cached rows at most once
 * a day; the other schedules sync work from the stored settings. The lateinit fields must be
 * filled before anything reads them, which is why onCreate runs initialization first.
 */
package ru.beldelia.schedule

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import androidx.work.Configuration
import java.util.Collections
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import ru.beldelia.schedule.data.local.AppDatabase
import unnamed.AppComponent
import unnamed.AppInjector
import unnamed.CacheEntry
import unnamed.SettingsRepository
import unnamed.ComponentSupplier
import unnamed.SyncScheduler
import unnamed.dd3
import unnamed.i50
import unnamed.ip0
import unnamed.l73
import unnamed.p90
import unnamed.xd
import unnamed.yt0
import unnamed.zt0

class ScheduleApp : Application(), ip0, Configuration.Provider {
    lateinit var preferences: SettingsRepository
    lateinit var scheduler: SyncScheduler
    lateinit var database: AppDatabase
    lateinit var workers: zt0
    private var initialized = false

    private val componentHolder = xd(ComponentSupplier(this, 28.toByte()))

    override fun c(): Any = componentHolder.c()

    // WorkManager builds its workers through the factories collected below.
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setWorkerFactory(workers).build()

    private fun initializeDependencies() {
        // The flag makes a second call a no-op, so the component is queried and the fields are
        // assigned only once.
        if (initialized) return
        initialized = true

        val component = componentHolder.c() as AppInjector as AppComponent
        // Worker factories keyed by worker class name
        val factories = l73(2)
        factories.f(component.changeCheckerWorkerFactory, "ru.beldelia.schedule.data.worker.ChangeCheckerWorker")
        factories.f(component.widgetRefreshWorkerFactory, "ru.beldelia.schedule.widget.WidgetRefreshWorker")
        val map = factories.b
        // Consumers get a read-only view; with no entries, the shared empty map is used instead.
        workers = zt0(if (map.isEmpty()) Collections.emptyMap() else Collections.unmodifiableMap(map))
        database = component.databaseProvider.get()
        preferences = component.settingsRepositoryProvider.get()
        scheduler = component.schedulerProvider.get()
    }

    private val scope = i50.d(dd3.E(yt0.f(), p90.a))

    override fun onCreate() {
        // Runs before super.onCreate so that workers and the other lateinit fields exist; reading
        // them earlier throws UninitializedPropertyAccessException.
        initializeDependencies()
        super.onCreate()

        val channel = NotificationChannel(
            "schedule_changes",
            getString(R.string.notif_channel_name),
            NotificationManager.IMPORTANCE_DEFAULT
        ).apply {
            description = getString(R.string.notif_channel_desc)
        }
        getSystemService(NotificationManager::class.java).createNotificationChannel(channel)

        scope.launch { pruneCache() }
        scope.launch { scheduleSync() }
    }

    // Removes stale cached data, at most once a day
    private suspend fun pruneCache() {
        val now = System.currentTimeMillis()
        val metaDao = database.metaDao
        // A failed read counts as never pruned, so pruning goes ahead.
        val last = try {
            metaDao.get("cache_pruned_at")?.updatedAt ?: 0L
        } catch (e: Exception) {
            0L
        }
        // Example: a prune 10 hours ago gives 36,000,000 ms, which is under 86,400,000, so nothing
        // runs.
        if (now - last < 24 * 60 * 60_000L) return

        val twoWeeksAgo = now - 14 * 24 * 60 * 60_000L
        // Entries under free_rooms get a 48-hour cutoff, while entries under dates use the 14-day
        // one.
        val yesterday = now - 2 * 24 * 60 * 60_000L

        // This failure is swallowed on its own so that the meta cleanup still runs.
        try { database.scheduleDao.deleteOlderThan(twoWeeksAgo) } catch (e: Exception) {}
        try {
            metaDao.deleteOlderThan(twoWeeksAgo)
            metaDao.deleteLike("free_rooms:", yesterday)
            metaDao.deleteLike("dates:", twoWeeksAgo)
            // Stamped last: if any delete throws, the stamp stays old and the next start tries
            // again.
            metaDao.set(CacheEntry("cache_pruned_at", "", now))
        } catch (e: Exception) {}
    }

    private suspend fun scheduleSync() {
        val notificationsEnabled = preferences.notificationsEnabled.first()
        // The checker is needed when either teachers or classes are chosen for notifications.
        val needsChecker = !preferences.notifyTeachers.first().isEmpty() ||
            !preferences.notifyClasses.first().isEmpty()
        scheduler.schedule(preferences.checkInterval.first(), notificationsEnabled, needsChecker)
    }
}
