/*
 * Keeps the settings screen's state and carries out its choices. SettingsViewModel merges the
 * stored preferences with a separately loaded list of classes and teachers into one SettingsState
 * flow. Each setter writes to SettingsRepository and then, for the notification settings,
 * reschedules the change check from the stored values. Small holder objects wrap state cells,
 * lifecycle owners, launchers and composables under short names. The callback classes pick a
 * view-model call or a state write by their kind byte.
 */
package unnamed

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.toMutableStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewModelScope
import java.util.WeakHashMap
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.beldelia.schedule.R

/** The settings screen's state. */
data class SettingsState(
    @JvmField val viewType: String,
    @JvmField val defaultType: String,
    @JvmField val defaultSelection: String,
    @JvmField val classes: List<String>,
    @JvmField val teachers: List<String>,
    @JvmField val loading: Boolean,
    @JvmField val failed: Boolean,
    @JvmField val notificationsEnabled: Boolean,
    @JvmField val notifiedClasses: Set<String>,
    @JvmField val notifiedTeachers: Set<String>,
    @JvmField val duration: Int,
)

/**
 * The settings: what the app shows, the default schedule, and the change notifications. Each
 * choice goes to the preferences store, and the change check is scheduled or cancelled to match.
 */
class SettingsViewModel(
    private val settings: SettingsRepository,
    private val repository: ScheduleRepository,
    private val scheduler: SyncScheduler,
) : ViewModel() {
    /**
     * The third element is a load status: 0 while loading, 1 once both lists arrived, 2 after a
     * failure; the combine in init turns it into loading and failed.
     */
    private val lists = MutableStateFlow(Triple(emptyList<String>(), emptyList<String>(), 0))
    /**
     * Shown until the first combined emission: loading is true, both types read "classes" and the
     * interval is 15.
     */
    private val current = MutableStateFlow(
        SettingsState("classes", "classes", "", emptyList(), emptyList(), true, false, false, emptySet(), emptySet(), 15)
    )
    @JvmField val state: StateFlow<SettingsState> = current.asStateFlow()

    init {
        viewModelScope.launch {
            // combine emits only once every source has a value, and lists starts with one, so the
            // first real state waits on the preference flows; after that, a change on either side
            // rebuilds the state from the latest of both.
            combine(settings.data(), lists) { stored, (classes, teachers, status) ->
                stored.copy(classes = classes, teachers = teachers, loading = status == 0, failed = status == 2)
            }.collect { current.value = it }
        }
        // Runs after the collector is launched, so the loading status it sets reaches the combine
        // like any later change.
        retry()
    }

    /**
     * Four and three flows are grouped into a list and a Triple, and the list loses its element
     * types, which the casts restore. A blank view or default type becomes "classes", and an
     * interval of 0 or less becomes 15, e.g. a missing interval key reads 0 and shows as 15. The
     * lists and load flags here are placeholders that the init combine overwrites.
     */
    private fun SettingsRepository.data() = combine(
        combine(viewType, defaultType, defaultSelection, notificationsEnabled) { view, type, selection, enabled -> listOf(view, type, selection, enabled) },
        combine(notifyClasses, notifyTeachers, checkInterval) { classes, teachers, duration -> Triple(classes, teachers, duration) }
    ) { (view, type, selection, enabled), (classes, teachers, duration) ->
        SettingsState((view as String).ifBlank { "classes" }, (type as String).ifBlank { "classes" }, selection as String,
            emptyList(), emptyList(), true, false, enabled as Boolean, classes, teachers, duration.takeIf { it > 0 } ?: 15)
    }

    /** Loads the classes and teachers to choose from. */
    fun retry() {
        // Marks loading at once but keeps the old lists until the fetch below ends.
        lists.update { it.copy(third = 0) }
        viewModelScope.launch {
            // The teachers are fetched only after the classes succeed; if either call throws, both
            // lists are cleared and the status becomes 2.
            lists.value = runCatching {
                Triple(repository.fetchClasses().data.classes, repository.fetchTeachers().data.teachers, 1)
            }.getOrElse { Triple(emptyList(), emptyList(), 2) }
        }
    }

    /**
     * Each setter returns the launched Job, and its write runs in viewModelScope.
     */
    fun setViewType(type: String) = viewModelScope.launch { settings.setViewType(type) }

    /**
     * The second edit empties the default selection so a name chosen for the old type is not kept
     * for the new one; the two are separate writes, so observers can briefly see the new type with
     * the old selection.
     */
    fun setDefaultType(type: String) = viewModelScope.launch {
        settings.setDefaultType(type)
        settings.setDefaultSelection("")
    }

    fun setDefaultSelection(name: String) = viewModelScope.launch { settings.setDefaultSelection(name) }

    /**
     * reschedule runs only after the edit has finished, so it reads the new value.
     */
    fun setNotificationsEnabled(enabled: Boolean) = viewModelScope.launch {
        settings.setNotificationsEnabled(enabled)
        reschedule()
    }

    fun setNotifiedClasses(names: Set<String>) = viewModelScope.launch {
        settings.setNotifyClasses(names)
        reschedule()
    }

    fun setNotifiedTeachers(names: Set<String>) = viewModelScope.launch {
        settings.setNotifyTeachers(names)
        reschedule()
    }

    fun setDuration(minutes: Int) = viewModelScope.launch {
        settings.setCheckInterval(minutes)
        reschedule()
    }

    /**
     * Reads one current value from each flow rather than the screen state, so it sees writes just
     * made. With interval 0, notifications on and classes {"5A"}, this calls schedule(15, true,
     * true), using the same fallback of 15 as data().
     */
    private suspend fun reschedule() {
        val watched = settings.notifyClasses.first().isNotEmpty() || settings.notifyTeachers.first().isNotEmpty()
        scheduler.schedule(settings.checkInterval.first().takeIf { it > 0 } ?: 15, settings.notificationsEnabled.first(), watched)
    }
}

// ---- State holders ------------------------------------------------------------------------------

interface sp2 : MutableState<Any?>
/**
 * ll1 adds nothing to sp2; both are MutableState<Any?>, so either type can be read and written
 * through value.
 */
interface ll1 : sp2
/**
 * Every MutableState member, including the destructuring pair, goes to the wrapped state.
 */
private class StateCell2(state: MutableState<Any?>) : ll1, MutableState<Any?> by state
/**
 * Reads pass through to the wrapped State; assigning value throws UnsupportedOperationException,
 * and so does calling the setter that component2 returns.
 */
internal class ReadOnlyCell(private val state: State<Any?>) : ll1 {
    override var value: Any?
        get() = state.value
        set(@Suppress("UNUSED_PARAMETER") value) = throw UnsupportedOperationException("The collected state is read-only")
    override fun component1() = value
    override fun component2(): (Any?) -> Unit = { value = it }
}

object ww0 {
    /**
     * Each call makes a new snapshot state, so composables reading it recompose when it is
     * written.
     */
    @JvmStatic fun y(value: Any?): ll1 = StateCell2(mutableStateOf(value))
}

/** A lifecycle owner, under its short name; one wrapper per owner. */
class rb1 private constructor(owner: LifecycleOwner) : LifecycleOwner by owner {
    companion object {
        /**
         * Access is synchronized, so concurrent calls for one owner still get the same rb1, and
         * repeated calls return that same instance.
         */
        private val wrappers = WeakHashMap<LifecycleOwner, rb1>()
        fun of(owner: LifecycleOwner) = synchronized(wrappers) { wrappers.getOrPut(owner) { rb1(owner) } }
    }
}

/**
 * The lambda given here casts its argument to LifecycleOwner and returns that owner's shared rb1.
 */
object nd1 { @JvmField val a = yc0(LocalLifecycleOwner) { rb1.of(it as LifecycleOwner) } }
object y5 {
    @JvmField val b = yc0(LocalContext)
    /**
     * This lambda maps the context to its resources.
     */
    @JvmField val c = yc0(LocalContext) { (it as Context).resources }
}

/** An activity result launcher remembered by the screen. */
class of1(private val launcher: ManagedActivityResultLauncher<Any?, Any?>) {
    /**
     * Passes the input to the remembered launcher unchanged.
     */
    fun launch(input: Any?) = launcher.launch(input)
}

object la2 {
    /**
     * Adapts onResult to a plain lambda: each result from the launcher is passed to its i.
     */
    @JvmStatic fun E(contract: ResultContract, onResult: do0, composer: Composer) =
        of1(ComposeCalls.rememberLauncher(contract, { result: Any? -> onResult.i(result) }, composer))
}


object lp {
    /**
     * F copies the array into a list in the same order; E makes a one-element list.
     */
    @JvmStatic fun F(values: Array<Any?>) = values.toList()
    @JvmStatic fun E(value: Any?) = listOf(value)
    @JvmStatic fun o(items: Iterable<*>, default: Int) = CollectionUtils.sizeOrDefault(items, default)
    /** The notification permission check: 0 when granted. */
    @JvmStatic fun n(context: Context) = ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
}

object kp {
    /**
     * Returns a new list with the items of first followed by those of second.
     */
    @JvmStatic fun u0(first: List<*>, second: List<*>) = first + second
    /**
     * Keeps only the wm1 elements and returns the greatest; null when there are none.
     */
    @JvmStatic fun s0(items: List<*>) = items.filterIsInstance<wm1>().maxOrNull()
}

object rv0 {
    @JvmStatic fun M(first: Any?, second: Any?) = ValuePair(first, second)
}

class gi0(modifier: Modifier) : ModifierValue(modifier)

object im2 {
    /**
     * One instance, built once and shared by every use of im2.a.
     */
    @JvmField val a = gi0(Modifier.fillMaxWidth())
    @JvmStatic fun c(modifier: si1) = modifier.fillMaxSize().value()
}

class ke(space: Float) : SpacedBy(space, AlignLambda(1))

/** A callback that nothing else is known of but that it is one. */
interface so0

// ---- Composables the settings screen calls by short names ---------------------------------------

object ks2 {
    /** Switch(checked, onCheckedChange, modifier, enabled...). */
    @JvmStatic fun a(checked: Boolean, onChange: do0, modifier: si1?, enabled: Boolean, colors: Any?, composer: Composer,
        @Suppress("UNUSED_PARAMETER") changed: Int) = runComposable(composer) {
        // A null modifier falls back to the plain Modifier; each toggle passes the new checked
        // value to onChange.i.
        Switch(checked, { onChange.i(it) }, modifier ?: Modifier)
    }
}

object l52 {
    @JvmField val c_2 = CommonUi.RETRY_CONTENT
    /**
     * A composable block that shows the grant text.
     */
    @JvmField val b = ComposableBlock(-3, false, ho0 { composer, _ ->
        runComposable(composer as Composer) { Text(stringResource(R.string.settings_grant)) }
    })

    @JvmStatic fun A(modifier: si1) = modifier.fillMaxWidth().value()

    @JvmStatic fun i(selected: String, options: List<String>, onSelect: do0, modifier: si1?, label: String?, readOnly: Boolean,
        fillWidth: Boolean, composer: Composer, changed: Int, mask: Int) = runComposable(composer) {
        // The option the user picks goes to onSelect.i; a null modifier falls back to Modifier.
        Dropdown(selected, options, modifier ?: Modifier) { onSelect.i(it) }
    }

    /** The chosen names' summary with a button to pick them. */
    @JvmStatic fun j(@Suppress("UNUSED_PARAMETER") changed: Int, onOpen: sn0, composer: Composer, modifier: si1?, summary: String,
        pick: String, @Suppress("UNUSED_PARAMETER") flag: Boolean) = runComposable(composer) {
        // weight(1f) gives the summary the remaining width, so the pick button stays at the end of
        // the row.
        Row(modifier ?: Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            Text(summary, Modifier.weight(1f))
            TextButton({ onOpen.invoke() }) { Text(pick) }
        }
    }
}

object ki {
    /**
     * Only onClick is adapted, into an ActionCallback; all other arguments reach Widgets.button
     * unchanged.
     */
    @JvmStatic fun e(onClick: sn0, modifier: si1?, enabled: Boolean, shape: Any?, colors: Any?, elevation: Any?, content: ComposableBlock,
        composer: Composer, changed: Int, mask: Int) =
        Widgets.button(object : ActionCallback { override fun invoke(): Any? = onClick.invoke() }, modifier, enabled, shape, colors, elevation,
            content, composer, changed, mask)
}


/** Several of items to pick, with the picked ones checked; saving hands on the picked set. */
@androidx.compose.runtime.Composable
fun MultiSelectDialog(title: String, items: List<String>, selected: Set<String>, onSave: do0, onDismiss: sn0) {
    // Keyed on selected, so a new set from the caller resets the picks, while toggles survive
    // recomposition; the state list makes each toggle recompose the rows.
    val picked = remember(selected) { selected.toMutableStateList() }
    AlertDialog(
        onDismissRequest = { onDismiss.invoke() },
        confirmButton = { TextButton({ onSave.i(picked.toSet()); onDismiss.invoke() }) { Text(stringResource(R.string.settings_save)) } },
        dismissButton = { TextButton({ onDismiss.invoke() }) { Text(stringResource(R.string.close)) } },
        title = { Text(title) },
        text = {
            Column(Modifier.verticalScroll(androidx.compose.foundation.rememberScrollState())) {
                // Picks that are not among items stay in the list and are saved along with the
                // rest.
                for (item in items) {
                    // The whole row toggles the item; the checkbox has no handler of its own, so
                    // taps on it go to the row.
                    Row(Modifier.fillMaxWidth().toggleable(item in picked) { if (it) picked.add(item) else picked.remove(item) },
                        verticalAlignment = Alignment.CenterVertically) {
                        Checkbox(item in picked, null)
                        Text(item)
                    }
                }
            }
        }
    )
}

// ---- The settings screen's callbacks --------------------------------------------------------------

private fun unit(action: () -> Unit): Any? { action(); return kotlin.Unit }

/** The view type (3 classes, 0 teachers) or the default type (1 classes, 2 teachers). */
class ClassRowBlock(private val viewModel: SettingsViewModel, @Suppress("UNUSED_PARAMETER") state: Any?, private val kind: Byte) : ActionCallback {
    /**
     * Any kind other than 3, 0 or 1 sets the default type to teachers.
     */
    override fun invoke(): Any? = when (kind.toInt()) {
        3 -> viewModel.setViewType("classes")
        0 -> viewModel.setViewType("teachers")
        1 -> viewModel.setDefaultType("classes")
        else -> viewModel.setDefaultType("teachers")
    }
}

/** Loads the lists again (11, 12, 13). */
class EmptyActionBlock(private val viewModel: SettingsViewModel, @Suppress("UNUSED_PARAMETER") kind: Byte) : ActionCallback, so0 {
    /**
     * unit makes the callback return kotlin.Unit after retry.
     */
    override fun invoke(): Any? = unit { viewModel.retry() }
}

/** 6: the default class or teacher by position, the first being none; 7: the interval by position;
 *  8: the permission's answer. */
class ChoiceBlock(private val first: Any?, private val second: Any?, private val kind: Byte) : ValueCallback {
    @Suppress("UNCHECKED_CAST")
    override fun i(value: Any?): Any? = when (kind.toInt()) {
        6 -> {
            val viewModel = first as SettingsViewModel
            val state = viewModel.state.value
            val entries = if (state.defaultType == "teachers") state.teachers else state.classes
            // Position 0 clears the default; position k takes entries[k - 1], e.g. type
            // "teachers", teachers ["A", "B"], value 2 gives "B".
            viewModel.setDefaultSelection(if (value == 0) "" else entries[value as Int - 1])
        }
        // first holds the interval options; the number in the chosen pair's first becomes the
        // minutes, e.g. a pair whose first is 30 gives setDuration(30).
        7 -> (second as SettingsViewModel).setDuration(((first as List<ValuePair>)[value as Int].first as Number).toInt())
        else -> unit { (second as sp2).value = value }
    }
}

/** 18: checks the permission again whenever the screen resumes; 19: the notifications switch,
 *  asking for the permission (Android 13 and up) when it is turned on without it. */
class ContextBlock(private val first: Any?, private val context: Context, private val third: Any?, private val kind: Byte) : ValueCallback {
    override fun i(value: Any?): Any? {
        // Kind 18 serves as a disposable effect: it registers the observer and returns the handle
        // that removes it.
        if (kind.toInt() == 18) {
            val lifecycle = (first as LifecycleOwner).lifecycle
            val observer = LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_RESUME) (third as sp2).value = SettingsScreenKt.hasNotificationPermission(context)
            }
            // A lifecycle observer added late is brought up to the current state, so on a resumed
            // screen the permission is checked right away as well.
            lifecycle.addObserver(observer)
            return object : DisposableEffectResult {
                override fun dispose() = lifecycle.removeObserver(observer)
            }
        }
        // The choice is saved before any permission request, so it stays on even if the request is
        // then denied.
        val enabled = value as Boolean
        (first as SettingsViewModel).setNotificationsEnabled(enabled)
        // The request is made only when notifications are turned on and the permission check
        // fails.
        if (enabled && !SettingsScreenKt.hasNotificationPermission(context)) (third as of1).launch(Manifest.permission.POST_NOTIFICATIONS)
        return kotlin.Unit
    }
}

/** Saves the classes (0) or teachers (1) picked in the dialog. */
class SelectionBlock(private val viewModel: SettingsViewModel, @Suppress("UNUSED_PARAMETER") state: Any?,
    @Suppress("UNUSED_PARAMETER") context: Context, @Suppress("UNUSED_PARAMETER") launcher: of1, private val kind: Byte) : ValueCallback {
    /**
     * Kind 0 saves classes; any other kind saves teachers.
     */
    @Suppress("UNCHECKED_CAST")
    override fun i(value: Any?): Any? =
        if (kind.toInt() == 0) viewModel.setNotifiedClasses(value as Set<String>) else viewModel.setNotifiedTeachers(value as Set<String>)
}

/** Opens the system's notification settings for the app. */
class PermissionBlock(private val context: Context, @Suppress("UNUSED_PARAMETER") kind: Byte) : ActionCallback {
    override fun invoke(): Any? = unit {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity;
        // EXTRA_APP_PACKAGE selects this app's page.
        context.startActivity(Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

/** Opens (13 classes, 14 teachers) or closes (15, 16) a dialog. */
class ErrorLambda(private val open: ll1, private val kind: Byte) : ActionCallback {
    /**
     * Kinds below 15 open the dialog and 15 and above close it, e.g. 14 opens and 16 closes.
     */
    override fun invoke(): Any? = unit { open.value = kind < 15 }
}

class ErrorPlaceholderUpdate(private val onClick: sn0, private val changed: Int, @Suppress("UNUSED_PARAMETER") kind: Byte) : (Any?, Any?) -> Any? {
    /**
     * The changed flags are passed on with bit 0 set.
     */
    override fun invoke(composer: Any?, ignored: Any?): Any? = unit { SettingsScreenKt.ErrorPlaceholder(onClick, composer as Composer, changed or 1) }
}

class ContentUpdate(@Suppress("UNUSED_PARAMETER") kind: Byte, private val changed: Int, private val viewModel: SettingsViewModel,
    private val modifier: si1) : (Any?, Any?) -> Any? {
    /**
     * As in ErrorPlaceholderUpdate, the changed flags are passed on with bit 0 set.
     */
    override fun invoke(composer: Any?, ignored: Any?): Any? =
        unit { SettingsScreenKt.SettingsContent(viewModel, modifier, composer as Composer, changed or 1) }
}
