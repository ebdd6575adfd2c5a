/*
 * Checks the schedule change history in the background and posts one notification when changes
 * touch the user's watched groups or teachers. doWork reads each setting once, fetches history
 * entries newer than the stored version, and saves the newest version only when that fetch is
 * complete. On a first run (stored version 0) it records the version without notifying.
 * showNotification builds the summary text and an in-app deep link, then posts it.
 */
package ru.beldelia.schedule.data.worker

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.net.toUri
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import java.util.concurrent.CancellationException
import kotlinx.coroutines.flow.first
import ru.beldelia.schedule.R
import unnamed.HttpException
import unnamed.SettingsRepository
import unnamed.ScheduleRepository
import unnamed.splitItems

@HiltWorker
class ChangeCheckerWorker @AssistedInject constructor(
    @Assisted context: Context,
    @Assisted params: WorkerParameters,
    private val scheduleRepository: ScheduleRepository,
    private val settingsStore: SettingsRepository
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        return try {
            val notifyEnabled = settingsStore.notificationsEnabled.first()
            // Returning success rather than failure keeps WorkManager from rescheduling a run that
            // has nothing to do.
            if (!notifyEnabled) return Result.success()

            val myGroups = settingsStore.notifyClasses.first()
            val myTeachers = settingsStore.notifyTeachers.first()

            if (myGroups.isEmpty() && myTeachers.isEmpty()) {
                return Result.success()
            }

            val localVersion = settingsStore.lastSeenVersion.first()
            val historyData = scheduleRepository.fetchAllHistory(afterId = localVersion, maxPages = 100)

            // An empty result or no newer version skips the block below, so the stored version
            // stays as it was.
            val latestVersionItem = historyData.items.maxByOrNull { it.version }

            if (latestVersionItem != null && latestVersionItem.version > localVersion) {
                // A partial fetch, such as one cut off at the 100-page limit, returns without
                // saving, so the next run refetches from the same version instead of skipping
                // changes.
                if (!historyData.complete) return Result.success()

                // A stored version of 0 only sets a baseline, so a first run never reports the
                // whole history as new.
                if (localVersion > 0) {
                    val relevantChanges = historyData.items.splitItems(
                        userGroups = myGroups,
                        userTeachers = myTeachers
                    )

                    // The pair's first value is the change count; the second is the list of names
                    // shown in the notification.
                    val totalCount = relevantChanges.first

                    if (totalCount > 0) {
                        // The teachers screen opens only when teachers alone are watched; any
                        // watched group leads to classes.
                        val destination = if (myGroups.isEmpty() && myTeachers.isNotEmpty()) {
                            "r-android://schedule/teachers"
                        } else {
                            "r-android://schedule/classes"
                        }
                        showNotification(totalCount, relevantChanges.second, destination)
                    }
                }

                settingsStore.setLastSeenVersion(latestVersionItem.version)
            }

            Result.success()
        } catch (e: CancellationException) {
            // Rethrowing lets the worker stop when cancelled, instead of counting the cancellation
            // as a failed run.
            throw e
        } catch (e: Exception) {
            // Non-HTTP errors give a null code, which is outside 400..499, so they go on to the
            // retry check.
            val code = (e as? HttpException)?.code
            // Client errors are not retried
            if (code in 400..499) {
                return Result.failure()
            }
            // runAttemptCount is 0 on the first run, so retries happen after runs 0, 1 and 2,
            // giving at most four runs.
            if (runAttemptCount < 3) {
                return Result.retry()
            }
            Result.failure()
        }
    }

    fun showNotification(
        totalCount: Int,
        names: List<String>,
        destination: String
    ) {
        val context = applicationContext

        val permissionCheck = NotificationManagerCompat.from(context).areNotificationsEnabled()

        if (!permissionCheck) return

        val message = buildString {
            append(context.resources.getQuantityString(R.plurals.notification_change_summary, totalCount, totalCount))

            if (names.isNotEmpty()) {
                // With 5 names, the first 3 are joined by commas and a second line reports the
                // remaining 2.
                val displayedChanges = names.take(3)
                append("\n")
                append(displayedChanges.joinToString(", "))

                if (names.size > displayedChanges.size) {
                    append("\n")
                    append(context.getString(R.string.notification_others_count, names.size - displayedChanges.size))
                }
            }
        }

        val uri = destination.toUri()
        val intent = Intent(Intent.ACTION_VIEW, uri).apply {
            // Limiting the intent to this package keeps the deep link inside this app.
            setPackage(context.packageName)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }

        val pendingIntent = PendingIntent.getActivity(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val notification = NotificationCompat.Builder(context, "schedule_changes")
            .setSmallIcon(R.drawable.ic_stat_logo)
            .setContentTitle(context.getString(R.string.notification_title))
            .setContentText(message)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()

        try {
            // The fixed id 1001 makes each new post replace this worker's previous notification.
            NotificationManagerCompat.from(context).notify(1001, notification)
        } catch (e: Throwable) {
            // Failures to post the notification are ignored
        }
    }
}
