package unnamed

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.activity.SystemBarStyle
import androidx.activity.contextaware.OnContextAvailableListener
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.AbstractComposeView
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.SavedStateViewModelFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.savedstate.findViewTreeSavedStateRegistryOwner
import java.util.concurrent.atomic.AtomicInteger

/**
 * The activity base the main window stands on: ComponentActivity, with the members the
 * decompiled MainActivity reads for its context listeners, result registration, lifecycle state,
 * default view-model factory and view-model store.
 */
open class BaseActivity : ComponentActivity() {
    @JvmField val contextHelper = ContextHelper()
    @JvmField val resultRegistry = ResultRegistry(activityResultRegistry)
    @JvmField val nextRequestCode = AtomicInteger()
    @JvmField val lifecycleRegistry = LifecycleTracker(lifecycle)
    @JvmField val defaultFactory: Lazy<ViewModelFactory> = lazy {
        DefaultViewModelFactory(SavedStateViewModelFactory(application, this, intent?.extras))
    }
    private val storage by lazy { lastCustomNonConfigurationInstance as? ViewModelStorage ?: ViewModelStorage() }

    init {
        addOnContextAvailableListener { context ->
            contextHelper.context = this
            contextHelper.listeners.forEach { it.onContextAvailable(context) }
        }
    }

    /** Kept across configuration changes; ComponentActivity clears it when the activity finishes. */
    override val viewModelStore: ViewModelStorage get() = storage

    @Deprecated("Keeps the view-model store across configuration changes")
    override fun onRetainCustomNonConfigurationInstance(): Any = storage
}

class ViewModelStorage : ViewModelStore()

class ContextHelper {
    @JvmField var context: BaseActivity? = null
    @JvmField val listeners = ArrayList<OnContextAvailableListener>()
}

enum class LifecycleState { DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED }

/** A lifecycle with its state as a field, kept in step with it. */
class LifecycleTracker(@JvmField val lifecycle: Lifecycle) {
    @JvmField var state = LifecycleState.valueOf(lifecycle.currentState.name)

    init {
        lifecycle.addObserver(LifecycleEventObserver { _, _ -> state = LifecycleState.valueOf(lifecycle.currentState.name) })
    }
}

class LifecycleContainer(tracker: LifecycleTracker) {
    @JvmField val lifecycle = tracker.lifecycle
    @JvmField val observers = ArrayList<LifecycleEventObserver>()
}

/** The activity's result registry, with the keys and lifecycle containers registered on it. */
class ResultRegistry(private val registry: androidx.activity.result.ActivityResultRegistry) {
    @JvmField val lifecycleContainers = LinkedHashMap<String, LifecycleContainer>()
    private val keys = LinkedHashSet<String>()
    private val launchers = HashMap<String, ActivityResultLauncher<Any?>>()

    fun registerKey(key: String) {
        keys.add(key)
    }

    internal fun register(key: String, contract: ActivityResultContract<Any?, Any?>, callback: ActivityResultCallback<Any?>) {
        launchers[key] = registry.register(key, contract, callback)
    }

    internal fun unregister(key: String) {
        launchers.remove(key)?.unregister()
        keys.remove(key)
        lifecycleContainers.remove(key)
    }

    internal fun launch(key: String, input: Any?, options: ActivityOptionsCompat?) =
        checkNotNull(launchers[key]) { "Launcher for $key is not registered" }.launch(input, options)
}

/** Registers the callback for the key at once and unregisters it when the lifecycle ends. */
class ResultObserver(private val registry: ResultRegistry, private val key: String,
    callback: ActivityResultCallback<Any?>, contract: ActivityResultContract<Any?, Any?>) : LifecycleEventObserver {
    init {
        registry.register(key, contract, callback)
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) registry.unregister(key)
    }
}

class ResultLauncher(private val registry: ResultRegistry, private val key: String,
    private val resultContract: ActivityResultContract<Any?, Any?>, @Suppress("UNUSED_PARAMETER") kind: Byte) : ActivityResultLauncher<Any?>() {
    override fun launch(input: Any?, options: ActivityOptionsCompat?) = registry.launch(key, input, options)
    override fun unregister() = registry.unregister(key)
    override val contract: ActivityResultContract<Any?, *> get() = resultContract
}

/** Contract 25: asking for a permission, with whether it was granted as the result. */
open class ResultContract(@Suppress("UNUSED_PARAMETER") kind: Byte) : ActivityResultContract<Any?, Any?>() {
    private val contract = ActivityResultContracts.RequestPermission()
    override fun createIntent(context: Context, input: Any?) = contract.createIntent(context, input as String)
    override fun parseResult(resultCode: Int, intent: android.content.Intent?): Any? = contract.parseResult(resultCode, intent)
    override fun getSynchronousResult(context: Context, input: Any?): SynchronousResult<Any?>? =
        contract.getSynchronousResult(context, input as String)?.let { SynchronousResult(it.value) }
}

/** The startup permission request's result (kind 3): the settings screen checks the permission
 *  again whenever it is shown, so nothing is kept here. */
class ResultCallback(@Suppress("UNUSED_PARAMETER") owner: Any?, @Suppress("UNUSED_PARAMETER") kind: Byte) :
    ActivityResultCallback<Any?> {
    override fun onActivityResult(result: Any?) {}
}

// ---- Edge to edge ------------------------------------------------------------------------------

class BarStyle(lightScrim: Int, darkScrim: Int, @Suppress("UNUSED_PARAMETER") nightMode: Int, detector: BarStyleLambda) {
    val style: SystemBarStyle = SystemBarStyle.auto(lightScrim, darkScrim, detector)
}

/** Whether the resources are in night mode (kind 19). */
class BarStyleLambda(@Suppress("UNUSED_PARAMETER") kind: Byte) : (Resources) -> Boolean {
    override fun invoke(resources: Resources) =
        resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
}

object EdgeToEdgeSupport {
    @JvmField val LIGHT_SCRIM = android.graphics.Color.argb(0xe6, 0xFF, 0xFF, 0xFF)
    @JvmField val DARK_SCRIM = android.graphics.Color.argb(0x80, 0x1b, 0x1b, 0x1b)
    @JvmStatic fun enable(activity: ComponentActivity, statusBar: BarStyle, navigationBar: BarStyle) =
        activity.enableEdgeToEdge(statusBar.style, navigationBar.style)
}

// ---- Compose host ------------------------------------------------------------------------------

/** The view that hosts the window's composable content. */
class ComposeHostView(context: Context) : AbstractComposeView(context) {
    private var hosted by androidx.compose.runtime.mutableStateOf<ComposableLambda?>(null)

    fun setContent(content: ComposableLambda) {
        hosted = content
        if (isAttachedToWindow) createComposition()
    }

    @Suppress("UNCHECKED_CAST")
    @Composable
    override fun Content() {
        hosted?.let { (it.impl as @Composable () -> Unit)() }
    }
}

object ContentDefaults {
    @JvmField val LAYOUT_PARAMS = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
}

object LifecycleOwners {
    @JvmStatic fun findLifecycleOwner(view: View) = view.findViewTreeLifecycleOwner()
    @JvmStatic fun lifecycleScope(owner: LifecycleOwner) = owner.lifecycleScope
}

object ViewModelStoreOwners {
    @JvmStatic fun findOwner(view: View) = view.findViewTreeViewModelStoreOwner()
}

object SavedStateOwners {
    @JvmStatic fun findOwner(view: View) = view.findViewTreeSavedStateRegistryOwner()
}
