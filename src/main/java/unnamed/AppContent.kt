/*
 * Builds the activity's root Compose tree: a themed scaffold whose bottom bar lists the schedule
 * sections and settings, over a navigation host with one destination per section. The start
 * destination comes from the main view model's state flow and falls back to the classes route
 * while that value is null. The launch intent and each later intent go to a link handler that
 * shares two state cells with the root. Once the host has been composed, a route left in the
 * pending cell is opened and cleared. ContentLambda runs this tree under the bridge composer.
 */
package unnamed

import android.content.Intent
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.core.util.Consumer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import ru.beldelia.schedule.MainActivity
import ru.beldelia.schedule.R

/** The sections a link may open, by their route. */
enum class ScheduleGroup(@JvmField val id: String, val title: Int) {
    /**
     * Each id is also the navigation route of its section, and title is the string resource shown
     * in the bottom bar.
     */
    CLASSES("classes", R.string.section_classes),
    TEACHERS("teachers", R.string.section_teachers),
    FREE_ROOMS("free_rooms", R.string.section_free_rooms);

    companion object {
        @JvmField val groups = ErrorBodyParser.enumEntries(values()) as EntryList
    }
}

interface ReadOnlyState<T> : State<T>
interface StateHolder<T> : ReadOnlyState<T>, MutableState<T>
/**
 * Every MutableState member is delegated to the wrapped state, so reads and writes of value go
 * straight to the underlying snapshot state, and composables reading it are recomposed.
 */
private class StateCell<T>(state: MutableState<T>) : StateHolder<T>, MutableState<T> by state

/** Moves between the window's sections. */
open class Navigator(private val controller: NavHostController) {
    /**
     * The options object is applied to the builder that navigate hands over, so its flags are set
     * before the route is pushed.
     */
    open fun navigate(route: String, options: NavigationOptions) = controller.navigate(route) { options(this) }
    /**
     * Returns the Boolean from handleDeepLink, which is true when the controller matched the
     * intent, typed as Any.
     */
    open fun openIntent(intent: Intent): Any = controller.handleDeepLink(intent)
}

/** How a section is opened (kind 4): over the first section, once. */
class NavigationOptions(@Suppress("UNUSED_PARAMETER") kind: Byte) : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        // Single top means that tapping the section already on top does not stack a second copy of
        // it on the back stack.
        builder.launchSingleTop = true
    }
}

object TextUtils2 {
    /**
     * Appends name and then value with no separator, and returns the builder's whole text: a
     * builder holding "a?" with "x=" and "1" gives "a?x=1".
     */
    @JvmStatic fun appendQuery(builder: StringBuilder, name: String, value: String) = builder.append(name).append(value).toString()
}

object TextChecks {
    @JvmStatic fun isBlank(value: CharSequence) = value.isBlank()
}

object SetUtils {
    /**
     * Both methods compare with ==, so two nulls are equal and otherwise equals of first decides.
     */
    @JvmStatic fun isEqual(first: Any?, second: Any?) = first == second
    @JvmStatic fun matches(first: Any?, second: Any?) = first == second
}

/** The window's root content (kind 16). */
class ContentLambda(private val activity: MainActivity, @Suppress("UNUSED_PARAMETER") kind: Byte) : (Any?, Any?) -> Any? {
    override fun invoke(composer: Any?, changed: Any?): Any? {
        // composer arrives untyped and is cast to the bridge Composer, and the cast throws for any
        // other type; Unit is returned as the function's result.
        runComposable(composer as Composer) { AppRoot(activity) }
        return kotlin.Unit
    }
}

/**
 * Uses the activity's default factory; within a NavHost destination the owner is that back stack
 * entry, so each destination gets its own instance.
 */
@Composable
private inline fun <reified T : ViewModel> MainActivity.screenViewModel(): T =
    viewModel(factory = defaultViewModelProviderFactory)

/** The sections with their bar; links from notifications and the widget open their section. */
@Composable
fun AppRoot(activity: MainActivity) {
    // The main view model's state supplies the start route.
    val main = activity.viewModelLazy.value as MainViewModel
    // start stays null until the flow offers a route, and NavHost below then uses the classes id.
    val start by main.state.flow.collectAsState()
    val controller = rememberNavController()
    // Keyed on the controller, so the navigator, and the link handler keyed on it, are rebuilt
    // only when the controller changes.
    val navigator = remember(controller) { Navigator(controller) }
    // ready stays null until the LaunchedEffect at the end of this function has run.
    val ready = remember { StateCell(mutableStateOf<Any?>(null)) }
    // pending is read back later as a nullable route String.
    val pending = remember { StateCell(mutableStateOf<Any?>(null)) }
    // The handler shares both cells and the navigator with this root.
    val links = remember(navigator) { DeepLinkHandler(ready, pending, navigator) }
    DisposableEffect(links) {
        // The intent the activity was started with is handled once, when the effect first enters.
        links.handleIntent(activity.intent)
        val listener = Consumer<Intent> { links.handleIntent(it) }
        activity.addOnNewIntentListener(listener)
        // Removing the listener on dispose means that a replaced handler does not keep receiving
        // new intents.
        onDispose { activity.removeOnNewIntentListener(listener) }
    }
    ScheduleTheme {
        val entry by controller.currentBackStackEntryAsState()
        Scaffold(bottomBar = {
            NavigationBar {
                // Route and title pairs: the three groups in enum order and then settings, giving
                // four bar items.
                val sections = ScheduleGroup.values().map { it.id to it.title } + ("settings" to R.string.section_settings)
                for ((route, title) in sections) {
                    // The current route is compared without its query, so "classes?item=…&t=…"
                    // still selects the classes item.
                    NavigationBarItem(
                        selected = entry?.destination?.route?.substringBefore('?') == route,
                        onClick = { navigator.navigate(route, NavigationOptions(4)) },
                        icon = {}, label = { Text(stringResource(title)) }
                    )
                }
            }
        }) { padding ->
            NavHost(controller, start ?: ScheduleGroup.CLASSES.id, Modifier.padding(padding)) {
                // Classes and teachers share one route shape whose two query arguments are
                // nullable and default to null, so the bare id sent by the bar also matches.
                for (group in listOf(ScheduleGroup.CLASSES, ScheduleGroup.TEACHERS)) {
                    composable("${group.id}?item={item}&t={t}", listOf(
                        navArgument("item") { nullable = true; defaultValue = null },
                        navArgument("t") { nullable = true; defaultValue = null }
                    )) {
                        // The same screen serves both groups, and only the view model type
                        // differs.
                        val viewModel: ScheduleViewModel = if (group == ScheduleGroup.CLASSES) activity.screenViewModel<ClassScheduleViewModel>()
                            else activity.screenViewModel<TeacherScheduleViewModel>()
                        // item is null when the route carried no item query.
                        ScheduleScreen(viewModel, it.arguments?.getString("item"))
                    }
                }
                composable(ScheduleGroup.FREE_ROOMS.id) { backStackEntry ->
                    val viewModel = activity.screenViewModel<FreeRoomsViewModel>()
                    // The rooms screen reads a navigator bound to its own back stack entry from a
                    // composition local.
                    CompositionLocalProvider(LocalScreenNavigator provides ScreenNavigator(backStackEntry)) {
                        FreeRoomsKt.RoomsScreen(viewModel, EmptyModifier.INSTANCE, Composer.of(currentComposer), 0)
                    }
                }
                composable("settings") {
                    SettingsScreenKt.SettingsContent(activity.screenViewModel<SettingsViewModel>(), pi1.a, Composer.of(currentComposer), 0)
                }
            }
            LaunchedEffect(controller) {
                // Runs after the host is first composed for this controller: it marks ready, then
                // opens any parked route.
                ready.value = kotlin.Unit
                (pending.value as String?)?.let {
                    // pending is cleared before navigating, so the same route is not opened a
                    // second time.
                    pending.value = null
                    navigator.navigate(it, NavigationOptions(4))
                }
            }
        }
    }
}
