package unnamed

// Compose pieces that only the first commit's copies of library internals use (ScreenContent,
// ComposeScreenLambda, SpacedAlignedArrangement, BackgroundModifier): the members those files
// call, on the Compose runtime.

import android.content.Context
import android.os.Bundle
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.ViewModel
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.flowOn

/** Runs a suspend body as the suspend function (receiver, continuation) that Java code calls. */
@Suppress("UNCHECKED_CAST")
internal fun runSuspend(receiver: Any?, continuation: Any?, body: suspend (Any?) -> Any?): Any? =
    body.startCoroutineUninterceptedOrReturn(receiver, continuation as Continuation<Any?>)

/** A Kotlin lambda class as Java code extends it. */
abstract class Lambda(arity: Int) : kotlin.jvm.internal.Lambda<Any?>(arity)

/** A screen: it shows itself and reports its events to onEvent. */
fun interface ScreenModel {
    fun show(onEvent: Callback2, composer: Composer, changed: Int)
}

object ScreenComposables {
    @JvmStatic fun render(screen: ScreenModel, onEvent: Callback2, composer: Composer, changed: Int) = screen.show(onEvent, composer, changed)
}

/** Where a screen's content comes from. */
fun interface Source {
    /** The content for this source: a composable body (composer, changed). */
    suspend fun content(context: Context): SuspendFunction2?
}

/** Loads a source's content. */
open class ProviderScope {
    open suspend fun load(context: Context, source: Source): SuspendFunction2? = source.content(context)

    companion object {
        /** Runs content with the given locals provided. */
        @JvmStatic fun provide(values: Array<ProvidedValue>, content: Any, composer: Composer, @Suppress("UNUSED_PARAMETER") changed: Int) =
            runComposable(composer) {
                CompositionLocalProvider(*values.map { it.value }.toTypedArray()) { (content as ComposableBlock).impl.invoke(currentComposer, 0) }
            }
    }
}

/** The dark or light colours a screen is shown in. */
class ThemeType(@JvmField val dark: Boolean)

/** What a screen shows: its source, the arguments it was opened with, its state and theme. */
class ScreenViewModel(@JvmField val source: Source, @JvmField val repository: ProviderScope, @JvmField val theme: ThemeType) : ViewModel() {
    @JvmField val bundleState = androidx.compose.runtime.mutableStateOf<Bundle?>(null)
    @JvmField val modeFlow = MutableStateFlow<Any?>(null)
}

class ProvidedValue(@JvmField val value: androidx.compose.runtime.ProvidedValue<*>)

class AppLocal<T>(private val local: ProvidableCompositionLocal<T>) {
    fun provides(value: T) = ProvidedValue(local provides value)
}

object AppLocals {
    @JvmField val contextLocal = AppLocal(staticCompositionLocalOf<Context> { error("No context") })
    @JvmField val modeLocal = AppLocal(staticCompositionLocalOf<Source?> { null })
    @JvmField val stateLocal = AppLocal(staticCompositionLocalOf<Any?> { null })
}

/** Provides a screen's arguments. */
class BundleConverter {
    private val local = staticCompositionLocalOf { Bundle.EMPTY }
    fun convert(bundle: Bundle) = ProvidedValue(local provides bundle)
}

object BundleLocals {
    @JvmField val bundleLocal = BundleConverter()
}

class ElapsedTime(@JvmField val millis: Long)

/**
 * With a view model: the producer of the "loaded" flag, which times the load into elapsed and then
 * sets it. With a repository: the producer of the flow of the source's content.
 */
class ResultLoader private constructor(private val owner: Any, private val context: Context, private val target: Any?) : SuspendFunction2 {
    constructor(viewModel: ScreenViewModel, context: Context, elapsed: androidx.compose.runtime.MutableState<Any?>, @Suppress("UNUSED_PARAMETER") unused: Any?) :
        this(viewModel, context, elapsed)
    constructor(repository: ProviderScope, context: Context, source: Source, @Suppress("UNUSED_PARAMETER") unused: Any?) :
        this(repository, context, source)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Any?, continuation: Any?): Any? = runSuspend(scope, continuation) {
        if (owner is ScreenViewModel) {
            val started = System.currentTimeMillis()
            owner.repository.load(context, owner.source)
            (target as androidx.compose.runtime.MutableState<Any?>).value = ElapsedTime(System.currentTimeMillis() - started)
            (it as ProduceStateScope<Any?>).value = true
        } else {
            (it as ProducerScope<Any?>).send((owner as ProviderScope).load(context, target as Source))
        }
    }
}

enum class OverflowMode(@JvmField val value: BufferOverflow) { SUSPEND(BufferOverflow.SUSPEND) }

/** A flow of what the screen shows. */
interface ScheduleDataSource : Flow<Any?>

/** A flow that a producer fills, on context, through a buffer of the given capacity. */
class ProducerFlow(producer: SuspendFunction2, context: CoroutineContext, capacity: Int, overflow: OverflowMode) : ScheduleDataSource,
    Flow<Any?> by channelFlow<Any?>({ runSuspend(this, null) { producer.invoke(this, it) } }).flowOn(context).buffer(capacity, overflow.value)

object StateCollector {
    @JvmStatic fun collectAsState(flow: ScheduleDataSource, context: CoroutineContext?, composer: Composer,
        @Suppress("UNUSED_PARAMETER") changed: Int, @Suppress("UNUSED_PARAMETER") mask: Int): State<Any?> {
        var state: State<Any?>? = null
        runComposable(composer) { state = flow.collectAsState(null, context ?: EmptyCoroutineContext) }
        return state!!
    }
}

object ResultKt {
    /** Shows the loaded content in the screen's theme. */
    @JvmStatic fun showResult(@Suppress("UNUSED_PARAMETER") changed: Int, @Suppress("UNUSED_PARAMETER") elapsedMillis: Long,
        content: SuspendFunction2, composer: Composer, theme: ThemeType) = runComposable(composer) {
        MaterialTheme(if (theme.dark) darkColorScheme() else lightColorScheme()) { LambdaAdapter(content).invoke(currentComposer, 0) }
    }
}

object EmptyPlaceholder {
    @JvmStatic fun show(@Suppress("UNUSED_PARAMETER") changed: Int, composer: Composer) = runComposable(composer) { Box(Modifier.fillMaxSize()) }
}

/** The screen's disposable effect: it leaves the view model's state as it is on dispose. */
class ScreenCallback(@Suppress("UNUSED_PARAMETER") viewModel: ScreenViewModel, @Suppress("UNUSED_PARAMETER") kind: Byte) : Callback2 {
    override fun i(value: Any?): Any = object : DisposableEffectResult {
        override fun dispose() {}
    }
}

object SideEffects {
    @JvmStatic fun disposableEffect(effect: Callback2, composer: Composer) = runComposable(composer) {
        androidx.compose.runtime.DisposableEffect(effect) { effect.i(this) as DisposableEffectResult }
    }
}

// ---- Arrangement --------------------------------------------------------------------------------

interface ArrangementHorizontal {
    fun arrange(density: ScaleProvider, totalSize: Int, sizes: IntArray, layoutDirection: androidx.compose.ui.unit.LayoutDirection, outPositions: IntArray)
    fun arrangeLtr(density: ScaleProvider, totalSize: Int, sizes: IntArray, outPositions: IntArray)
}

interface SpacingProvider {
    fun getEffectiveSpacing(): Float
}

object DpUtils {
    @JvmStatic fun format(value: Float) = Dp(value).toString()
    @JvmStatic fun isEqual(first: Float, second: Float) = Dp(first) == Dp(second)
}

object StringFormat {
    /** (hash + the flag's hash) times the multiplier. */
    @JvmStatic fun combine(hash: Int, multiplier: Int, flag: Boolean) = (hash + flag.hashCode()) * multiplier
}

// ---- Modifiers and values -----------------------------------------------------------------------

/** A Glance modifier element. */
interface qq0

/** A colour provider. */
interface wp

/** A value got from a provider. */
interface Resolved
