package unnamed

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.contextaware.OnContextAvailableListener
import androidx.core.content.ContextCompat
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.MutableCreationExtras
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import ru.beldelia.schedule.MainActivity
import ru.beldelia.schedule.R
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.unit.dp

/** What holds a generated component. */
interface ComponentOwner {
    fun generatedComponent(): Any
}

/** The view-model factory the window's view models come from. */
interface ViewModelFactory : ViewModelProvider.Factory

class DefaultViewModelFactory(factory: ViewModelProvider.Factory) : ViewModelFactory, ViewModelProvider.Factory by factory

/** The activity's part of the component: its entry points into the app's singletons. */
class ActivityComponentManager(activity: MainActivity) {
    @JvmField val retainedManager = RetainedComponentManager(activity, activity)
    @JvmField var savedStateHolder: SavedStateHolder? = null
    @JvmField val extrasProvider = ExtrasProvider(activity)
    private val component by lazy {
        ActivityComponentImpl((activity.application as ip0).c() as AppComponent, retainedManager)
    }

    fun generatedComponent(): Any = component
}

class ExtrasProvider(private val activity: BaseActivity) {
    fun creationExtras() = MutableExtras(MutableCreationExtras(activity.defaultViewModelCreationExtras))
}

class RetainedComponentManager(@JvmField val owner: BaseActivity, @JvmField val context: MainActivity)

/** Makes the view model that outlives configuration changes (kind 0). */
class RetainedComponentLambda(@Suppress("UNUSED_PARAMETER") context: MainActivity, @Suppress("UNUSED_PARAMETER") kind: Byte) :
    ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T = RetainedComponentViewModel() as T
}

class RetainedComponentViewModel : ViewModel() {
    @JvmField val savedStateHolder = SavedStateHolder()
}

class SavedStateHolder {
    @JvmField var extras: MutableExtras? = null
    @JvmField val isComponentActivity = true
}

class DefaultExtras(@JvmField val extras: CreationExtras)
class MutableExtras(@JvmField val extras: MutableCreationExtras)

object ErrorHandler {
    @JvmStatic fun defaultExtras(activity: BaseActivity) = DefaultExtras(activity.defaultViewModelCreationExtras)
    @OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)
    @JvmStatic fun handle(context: kx, error: Throwable) = kotlinx.coroutines.handleCoroutineException(context.context, error)
}

object Checks {
    @JvmStatic fun illegalState(message: String): Nothing = throw IllegalStateException(message)
    @JvmStatic fun illegalArgument(message: String): Nothing = throw IllegalArgumentException(message)
}

class ViewModelResolver(private val store: ViewModelStorage, private val factory: ViewModelProvider.Factory, private val extras: DefaultExtras) {
    fun get(modelClass: KClass<*>, key: String): Any =
        ViewModelProvider.create(store, factory, extras.extras)[key, modelClass as KClass<ViewModel>]
}

/** The view models the window's component builds, by class name. */
class ViewModelKeySet(names: Set<String>) : Set<String> by names

interface FactoryEntryPoint {
    fun getViewModelKeys(): ViewModelKeySet
}

class ActivityComponentImpl(@JvmField val singletonComponent: AppComponent, @JvmField val retainedComponent: RetainedComponentManager) :
    FactoryEntryPoint {
    override fun getViewModelKeys() = ViewModelKeySet(
        setOf(MainViewModel::class.java.name, FreeRoomsViewModel::class.java.name,
            ClassScheduleViewModel::class.java.name, TeacherScheduleViewModel::class.java.name, SettingsViewModel::class.java.name)
    )
}

object SharedLambdas {
    @JvmStatic fun entryPoint(owner: ComponentOwner, @Suppress("UNUSED_PARAMETER") type: Class<*>): Any = owner.generatedComponent()

    // The schedule block's fixed entries.
    @JvmField val loading = note(R.string.status_loading)
    @JvmField val empty = note(R.string.schedule_empty)
    @JvmField val noDates = note(R.string.schedule_no_dates)
    @JvmField val done = note(R.string.schedule_done)
    @JvmField val tableBreak = ComposableBlock(R.string.schedule_break, false, body {
        androidx.compose.material3.Text(androidx.compose.ui.res.stringResource(R.string.schedule_break),
            androidx.compose.ui.Modifier.padding(4.dp), androidx.compose.material3.MaterialTheme.colorScheme.primary)
    })
    @JvmField val cardBreak = tableBreak

    @JvmStatic fun throwIndexOverflow(): Nothing = throw ArithmeticException("Index overflow has happened.")
}

/** Builds the window's view models from the app's singletons (kind 7). */
class NotificationTextStyle(private val singleton: AppComponent, @Suppress("UNUSED_PARAMETER") retained: RetainedComponentManager,
    @Suppress("UNUSED_PARAMETER") kind: Byte) {
    fun create(modelClass: Class<*>, @Suppress("UNUSED_PARAMETER") handle: SavedStateHandle): ViewModel = when (modelClass) {
        MainViewModel::class.java -> MainViewModel(singleton.settingsRepositoryProvider.get())
        FreeRoomsViewModel::class.java -> FreeRoomsViewModel(singleton.repositoryProvider.get(), singleton.settingsRepositoryProvider.get(), singleton.context)
        ClassScheduleViewModel::class.java -> ClassScheduleViewModel(scheduleDeps())
        TeacherScheduleViewModel::class.java -> TeacherScheduleViewModel(scheduleDeps())
        SettingsViewModel::class.java -> SettingsViewModel(singleton.settingsRepositoryProvider.get(), singleton.repositoryProvider.get(),
            singleton.schedulerProvider.get())
        else -> error("No view model ${modelClass.name}")
    }

    private fun scheduleDeps() = singleton.repositoryProvider.get().let {
        ScheduleDeps(singleton.context, it, it, singleton.settingsRepositoryProvider.get(), it)
    }
}

/** Builds the view models listed in keys through the component, and others through the default factory. */
class InjectingViewModelFactory(private val keys: ViewModelKeySet, private val fallback: ViewModelProvider.Factory,
    private val builder: NotificationTextStyle) : ViewModelFactory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
        if (modelClass.name in keys) builder.create(modelClass, extras.createSavedStateHandle()) as T
        else fallback.create(modelClass, extras)
}

/** A view model got on first use from its store, factory and extras producers. */
class LazyViewModel : Lazy<Any> {
    @JvmField var viewModelClass: KotlinClassRef<*>? = null
    @JvmField var storeProducer: ViewModelArgs? = null
    @JvmField var factoryProducer: ViewModelArgs? = null
    @JvmField var extrasProducer: ViewModelArgs? = null
    private var cached: Any? = null

    @Suppress("UNCHECKED_CAST")
    override val value: Any
        get() = cached ?: ViewModelProvider.create(
            storeProducer!!.invoke() as ViewModelStorage, factoryProducer!!.invoke() as ViewModelProvider.Factory,
            extrasProducer!!.invoke() as CreationExtras
        )[viewModelClass as KClass<ViewModel>].also { cached = it }

    override fun isInitialized() = cached != null
}

/** The activity's view-model factory (0), store (1) and creation extras (2). */
class ViewModelArgs(private val activity: BaseActivity, private val kind: Byte) : () -> Any {
    override fun invoke(): Any = when (kind.toInt()) {
        0 -> activity.defaultViewModelProviderFactory
        1 -> activity.viewModelStore
        else -> activity.defaultViewModelCreationExtras
    }
}

/** Injects the activity once its context is there. */
class ContextListener(private val activity: MainActivity) : OnContextAvailableListener {
    override fun onContextAvailable(context: android.content.Context) {
        if (!activity.injected) {
            activity.injected = true
            activity.generatedComponent()
        }
    }
}

// ---- The window's view model -------------------------------------------------------------------

class StateFlowValue {
    @JvmField val flow = MutableStateFlow<String?>(null)
    fun getValue() = flow.value
    fun set(value: Any?) {
        flow.value = value as String?
    }
}

/** The window's state: the section it opens with, from the settings. */
class MainViewModel(private val settings: SettingsRepository) : ViewModel() {
    @JvmField val state = StateFlowValue()

    suspend fun startSection(): String = settings.viewType.first().ifBlank { "classes" }
}

/** Loads the window's first state (kind 2). */
class ViewModelTask(private val viewModel: MainViewModel, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    @Suppress("UNUSED_PARAMETER") kind: Byte) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = viewModel.startSection()
}

/** On start (API 33 and up), asks for the notification permission when change notifications are on. */
class StartupTask(private val activity: MainActivity, @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
    @Suppress("UNUSED_PARAMETER") kind: Byte) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val settings = ((activity.application as ip0).c() as AppComponent).settingsRepositoryProvider.get()
        if (Build.VERSION.SDK_INT >= 33 && settings.notificationsEnabled.first() &&
            ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            activity.resultLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }
}

object EmptyContext : CoroutineContext by EmptyCoroutineContext

object CoroutineAwaits {
    @JvmStatic fun exception(message: String, cause: Throwable) = kotlinx.coroutines.CancellationException(message, cause)

    @JvmStatic fun runBlocking(context: CoroutineContext, block: suspend (CoroutineScope) -> Any?): Any? =
        kotlinx.coroutines.runBlocking(context) { block(this) }
}

object CoroutineBuilders {
    /** launch(scope, context, start, block); mask bit 1 and 2 leave context and start at their defaults. */
    @JvmStatic fun launch(scope: CoroutineScope, context: CoroutineContext?, start: CoroutineStart?, block: suspend (CoroutineScope) -> Unit, mask: Int) =
        scope.launch(if (mask and 1 != 0) EmptyCoroutineContext else context!!, if (mask and 2 != 0) CoroutineStart.DEFAULT else start!!) { block(this) }
}
