package unnamed

import android.app.Application
import android.content.Context
import androidx.room.Room
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import com.google.gson.Gson
import javax.inject.Provider
import androidx.compose.foundation.verticalScroll
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext
import ru.beldelia.schedule.R
import ru.beldelia.schedule.data.local.AppDatabase
import ru.beldelia.schedule.data.worker.ChangeCheckerWorker
import ru.beldelia.schedule.widget.WidgetRefreshWorker

/** Gives the component that holds the app's singletons. */
interface ip0 {
    fun c(): Any
}

/** Holds the app's component, created once on first use. */
class xd(supplier: ComponentSupplier) : ip0 {
    private val component by lazy(supplier)
    override fun c(): Any = component
}

/** Builds the app's component for the application it belongs to. */
class ComponentSupplier(private val application: Application, @Suppress("UNUSED_PARAMETER") kind: Byte) : () -> Any {
    override fun invoke(): Any = AppComponent(application)
}

/** What the application asks its component for. */
interface AppInjector

typealias WorkerAssistedFactory = (Context, WorkerParameters) -> ListenableWorker

/** The app's wiring: one instance of each singleton, each behind its provider. */
class AppComponent(@JvmField val context: Context) : AppInjector, WidgetEntryPoint {
    private val codec = Gson()
    val databaseProvider: Provider<AppDatabase> = single {
        Room.databaseBuilder(context, AppDatabase::class.java, "schedule.db").build()
    }
    private val apiProvider = single { createScheduleApi(context.getString(R.string.api_base_url), codec) }
    val repositoryProvider: Provider<ScheduleRepository> = single {
        val database = databaseProvider.get()
        ScheduleRepository(apiProvider.get(), database.scheduleDao, database.metaDao, codec)
    }
    val lessonRepositoryProvider: Provider<ScheduleDao> = single { databaseProvider.get().scheduleDao }
    val scheduleSyncerProvider: Provider<ScheduleSyncer> = single { ScheduleSyncer(repositoryProvider.get()) }
    val settingsRepositoryProvider: Provider<SettingsRepository> = single { SettingsRepository(context) }
    val schedulerProvider: Provider<SyncScheduler> = single { SyncScheduler(context) }

    val changeCheckerWorkerFactory: WorkerAssistedFactory = { appContext, params ->
        ChangeCheckerWorker(appContext, params, repositoryProvider.get(), settingsRepositoryProvider.get())
    }
    val widgetRefreshWorkerFactory: WorkerAssistedFactory = { appContext, params -> WidgetRefreshWorker(appContext, params) }

    private fun <T> single(create: () -> T): Provider<T> {
        val instance by lazy(create)
        return Provider { instance }
    }
}

/** Collects worker factories under their worker class names. */
class l73(expectedSize: Int) {
    val b = LinkedHashMap<String, WorkerAssistedFactory>(expectedSize)
    fun f(value: WorkerAssistedFactory, key: String) = apply { b[key] = value }
}

/** WorkManager's factory: builds a worker through the factory kept under its class name. */
class zt0(private val factories: Map<String, WorkerAssistedFactory>) : WorkerFactory() {
    override fun createWorker(appContext: Context, workerClassName: String, workerParameters: WorkerParameters) =
        factories[workerClassName]?.invoke(appContext, workerParameters)
}

/** A coroutine dispatcher that Java code can name. */
abstract class k60 : CoroutineDispatcher()

object p90 {
    /** The dispatcher for blocking work: Dispatchers.IO. */
    @JvmField
    val a: k60 = object : k60() {
        override fun dispatch(context: CoroutineContext, block: Runnable) = Dispatchers.IO.dispatch(context, block)
        override fun isDispatchNeeded(context: CoroutineContext) = Dispatchers.IO.isDispatchNeeded(context)
    }
}

/** Shared helpers; also the base of the gesture states (do1). */
open class yt0 {
    companion object {
        @JvmStatic
        fun f() = SupervisorJob()

        @JvmStatic fun u(composer: Composer) = AppTheme.typography(composer)
        @JvmStatic fun n(composer: Composer) = AppTheme.colors(composer)

        /** A dialog to pick several of items; saving hands on the picked set. */
        @JvmStatic fun c(title: String, items: List<String>, selected: Set<String>, onSave: do0, onDismiss: sn0, composer: Composer,
            @Suppress("UNUSED_PARAMETER") changed: Int) = runComposable(composer) { MultiSelectDialog(title, items, selected, onSave, onDismiss) }
    }
}

object dd3 {
    @JvmStatic
    fun E(first: CoroutineContext, second: CoroutineContext) = first + second
}

object i50 {
    @JvmStatic
    fun d(context: CoroutineContext) = CoroutineScope(context)

    @JvmStatic fun Z(composer: Composer): androidx.compose.foundation.ScrollState {
        var state: androidx.compose.foundation.ScrollState? = null
        runComposable(composer) { state = androidx.compose.foundation.rememberScrollState() }
        return state!!
    }

    @JvmStatic fun b0(modifier: si1, state: androidx.compose.foundation.ScrollState, enabled: Boolean) =
        modifier.verticalScroll(state, enabled).value()

    @JvmStatic fun e(key: Any?, effect: do0, composer: Composer) = Effects.disposableEffect(key, effect as ValueCallback, composer)
}
