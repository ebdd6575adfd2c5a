package unnamed

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit
import ru.beldelia.schedule.data.worker.ChangeCheckerWorker

/** Keeps the periodic change check in step with the settings. */
class SyncScheduler(private val context: Context) {
    /** Enqueues the check every intervalMinutes when notifications are on and something is
     *  chosen to watch; otherwise cancels it. */
    fun schedule(intervalMinutes: Int, enabled: Boolean, needsChecker: Boolean) {
        val workManager = WorkManager.getInstance(context)
        if (!enabled || !needsChecker) {
            workManager.cancelUniqueWork(WORK_NAME)
            return
        }
        val request = PeriodicWorkRequestBuilder<ChangeCheckerWorker>(intervalMinutes.toLong(), TimeUnit.MINUTES)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build()
        workManager.enqueueUniquePeriodicWork(WORK_NAME, ExistingPeriodicWorkPolicy.UPDATE, request)
    }

    companion object {
        const val WORK_NAME = "schedule_change_checker"
    }
}
