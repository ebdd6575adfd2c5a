package unnamed

// Coroutine, gesture and animation pieces that only the first commit's copies of library and
// compiler internals use (the suspend-lambda classes, the gesture and fling helpers, the delayed
// flows): the members those files call, on kotlinx.coroutines and Compose.

import android.graphics.drawable.Drawable
import android.view.ActionMode
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.textclassifier.TextClassification
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.snap
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.monotonicFrameClock
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.MotionDurationScale
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.changedToDown
import androidx.compose.ui.input.pointer.changedToDownIgnoreConsumed
import androidx.compose.ui.input.pointer.changedToUp
import androidx.compose.ui.platform.ViewConfiguration
import java.util.Locale
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withTimeoutOrNull

// ---- Suspend lambdas ----------------------------------------------------------------------------

/** A failed result as a suspend lambda's body receives it. */
class ResultFailure(@JvmField val exception: Throwable)

object ResultChecks {
    @JvmStatic fun throwOnFailure(result: Any?) {
        if (result is ResultFailure) throw result.exception
    }
}

object dx0 {
    @JvmStatic fun A(result: Any?) = ResultChecks.throwOnFailure(result)
}

object CoroutineMarker {
    @JvmField val COROUTINE_SUSPENDED: Any = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
}

/**
 * A compiled suspend lambda: resuming it runs invokeSuspend with the value (or the failure), and
 * unless the body suspended again its outcome resumes the completion.
 */
abstract class BaseSuspendLambda(@JvmField val arity: Int, @JvmField val completion: Continuation<Any?>?) : Continuation<Any?> {
    override val context: CoroutineContext get() = completion!!.context

    abstract fun invokeSuspend(result: Any?): Any?

    override fun resumeWith(result: Result<Any?>) {
        val outcome = runCatching { invokeSuspend(result.getOrElse { ResultFailure(it) }) }
        if (outcome.getOrNull() !== COROUTINE_SUSPENDED) completion!!.resumeWith(outcome)
    }
}

/** The same, with its body named s. */
abstract class as2(arity: Int, completion: Continuation<Any?>?) : BaseSuspendLambda(arity, completion) {
    abstract fun s(v: Any?): Any?
    override fun invokeSuspend(result: Any?) = s(result)
}

object ContinuationIntrinsics {
    @JvmStatic fun intercepted(continuation: Continuation<Any?>) = continuation.intercepted()
}

/**
 * A one-shot wait: getResult gives the value if it was resumed before, else marks it suspended, and
 * a later resume goes on to the delegate (on its dispatcher). Only the first resume counts; once
 * cancellability is set up, the cancellation of the waiting job is one.
 */
class CancellableWaiter(@Suppress("UNUSED_PARAMETER") mode: Int, private val delegate: Continuation<Any?>) : Continuation<Any?> {
    private var state: Any? = null
    private var suspended = false
    private var resumed = false
    override val context get() = delegate.context

    @OptIn(kotlinx.coroutines.InternalCoroutinesApi::class)
    fun initCancellability() {
        context[Job]?.invokeOnCompletion(onCancelling = true) { cause -> if (cause != null) resumeWith(Result.failure(cause)) }
    }

    @Synchronized fun getResult(): Any? {
        val result = state ?: return COROUTINE_SUSPENDED.also { suspended = true }
        return (result as Result<*>).getOrThrow()
    }

    override fun resumeWith(result: Result<Any?>) {
        synchronized(this) {
            if (resumed) return
            resumed = true
            if (!suspended) { state = result; return }
        }
        delegate.resumeWith(result)
    }
}

/** Loads with the given continuation. */
fun interface Loader {
    fun load(completion: Continuation<Any?>): Any?
}

class AwaitState {
    @JvmField val active = mutableStateOf(false)
}

/** Waits until something resumes its continuation; state.active tells that it waits. */
class AwaitingController {
    @JvmField val state = AwaitState()
    @JvmField var continuation: CancellableWaiter? = null
}

/** Performs an action, or finishes, with the given continuation. */
interface SuspendTarget {
    fun perform(argument: PerformArgument, completion: Continuation<Any?>): Any?
    fun finish(completion: Continuation<Any?>): Any?
}

enum class PerformArgument { DEFAULT }

// ---- Action modes -------------------------------------------------------------------------------

fun interface Releasable {
    fun release()
}

/** An action mode on a view: the runnables that start and finish it, the mode itself. */
class ActionState(@JvmField val view: View, @JvmField val releasable: Releasable) {
    @JvmField var callbacksTransform: do0? = null
    @JvmField var startRunnable: Runnable? = null
    @JvmField var finishRunnable: Runnable? = null
    @JvmField var actionMode: ActionMode? = null
}

/** What an action mode shows: its items, and what picking one does. */
class ActionModeRequest(@JvmField val titles: List<String>, @JvmField val onPick: do0)

/** Suspends until it is signalled. */
class LatchSignal {
    private val done = CompletableDeferred<Unit>()
    fun signal() = done.complete(Unit)
    fun await(completion: Continuation<Any?>): Any? = runSuspend(null, completion) { done.await() }
}

class Latch {
    @JvmField val signal = LatchSignal()
}

/** An action mode item's callback: kind 0 creates the items, kind 1 handles a click. */
class ActionItemCallback(private val state: ActionState, private val request: ActionModeRequest, private val kind: Int) {
    fun create(menu: Menu) = request.titles.forEachIndexed { index, title -> menu.add(0, index, index, title) }
    fun click(item: MenuItem): Boolean {
        request.onPick.i(item.itemId)
        state.actionMode?.finish()
        return kind == 1
    }
}

/** An action mode's callbacks; when the mode ends, the latch is signalled. */
class Callbacks(@JvmField val latch: Latch, @JvmField val onCreate: ActionItemCallback, @JvmField val onClick: ActionItemCallback, @JvmField val view: View)

class ActionModeCallbackAdapter(private val callbacks: Callbacks) : ActionMode.Callback {
    override fun onCreateActionMode(mode: ActionMode, menu: Menu) = true.also { callbacks.onCreate.create(menu) }
    override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = false
    override fun onActionItemClicked(mode: ActionMode, item: MenuItem) = callbacks.onClick.click(item)
    override fun onDestroyActionMode(mode: ActionMode) { callbacks.latch.signal.signal() }
}

/** Starts the action mode on the view's own thread. */
class StartActionModeRunnable(private val state: ActionState, private val callbacks: Callbacks, private val latch: Latch,
    @Suppress("UNUSED_PARAMETER") kind: Int) : Runnable {
    override fun run() {
        state.actionMode = state.view.startActionMode(ActionModeCallbackAdapter(callbacks), 1)
        if (state.actionMode == null) latch.signal.signal()
    }
}

/** Finishes, on the view's own thread, the action mode that the state held when this was made. */
class ActionStateRunnable(state: ActionState, @Suppress("UNUSED_PARAMETER") kind: Int) : Runnable {
    private val actionMode = state.actionMode
    override fun run() {
        actionMode?.finish()
    }
}

/** A request that waits for its result. */
class PendingRequest {
    @JvmField val completion = RequestCompletion()
}

class RequestCompletion {
    private val result = CompletableDeferred<Any?>()
    fun complete(value: Any?) = result.complete(value)
    fun awaitResult(completion: Continuation<Any?>): Any? = runSuspend(null, completion) { result.await() }
}

/** Publishes the request that is being awaited. */
class RequestHost {
    @JvmField val currentRequest: MutableState<PendingRequest?> = mutableStateOf(null)
}

/** Runs blocks off the caller, with the given continuation. */
fun interface BlockExecutor {
    fun execute(immediate: Boolean, block: ExecutorBlock, completion: Continuation<Any?>): Any?
}

/** A block an executor runs: the block's result. */
class ExecutorBlock(@JvmField val executor: BlockExecutor, @JvmField val argument: Any?, @JvmField val block: do0, @Suppress("UNUSED_PARAMETER") kind: Int) {
    fun run() = block.i(argument)
}

// ---- Delayed flows ------------------------------------------------------------------------------

/** A value to send after delayMillis. */
data class DelayedValue(val delayMillis: Int, val value: Any?)

suspend fun yieldUnit() = kotlinx.coroutines.yield()

/** When a shared query starts and stops, and how long after the last subscriber it waits. */
class SubscriptionConfig(@JvmField val startDelayMillis: Long, @JvmField val stopDelayMillis: Long)

enum class QueryLifecycle { START, STOP, STOP_AND_RESET_REPLAY_CACHE }

/** Holds a refresh's waiting continuation; state 20 is waiting. */
class RefreshHolder {
    @JvmField val lock = Any()
    @JvmField var state = 0
    @JvmField var continuation: kotlinx.coroutines.CancellableContinuation<Unit>? = null

    fun prepare() = synchronized(lock) { state = 10 }
}

/** Drops a cancelled refresh's wait. */
fun onRefreshCancelled(holder: RefreshHolder, @Suppress("UNUSED_PARAMETER") cause: Throwable?) = synchronized(holder.lock) {
    holder.state = 0
    holder.continuation = null
}

class EmptyFlowSink
class RefreshPolicy
class DelayPolicy(@Suppress("UNUSED_PARAMETER") kind: Byte)
class FlowContext(@JvmField val context: CoroutineContext)
enum class FlushMode { Immediate, Batched }
class MaxAge(@JvmField val millis: Long)

interface FlowHandle

/** A flow's settings. */
class FlowHandleImpl(@JvmField val context: FlowContext, @JvmField val flushMode: FlushMode, @JvmField val unbatched: Boolean,
    @JvmField val dropDuplicates: Boolean, @JvmField val maxAge: MaxAge?) : FlowHandle

class LongHolder {
    @JvmField var value = 0L
}

enum class RunPriority { Default }

/** Takes deltas while a block runs at a priority; convert maps what it took to its result. */
abstract class DeltaTarget {
    abstract suspend fun runWith(priority: RunPriority, block: DeltaLambda)
    abstract fun apply(delta: Long): Long
    abstract fun convert(value: Long): Long
}

/** Applies one delta to the target, keeping what it took in the holder. */
class DeltaLambda(private val target: DeltaTarget, private val delta: Long, private val holder: LongHolder, @Suppress("UNUSED_PARAMETER") completion: Continuation<Any?>?) {
    fun run() {
        holder.value = target.apply(delta)
    }
}

class DeltaResult(@JvmField val value: Long)

/** A set of longs: words as they are, then masks for from + 0..63 (to) and from + 64..127 (all). */
class SparseLongSet(@JvmField val from: Long, @JvmField val to: Long, @JvmField val all: Long, @JvmField val words: LongArray?)

fun interface ValueYielder {
    suspend fun yieldValue(value: Long)
}

// ---- Fling and animation ------------------------------------------------------------------------

class Page(@JvmField val index: Int)

/** Animates to a page at a velocity. */
fun interface Tracker {
    suspend fun animate(velocity: Float, page: Page)
}

class AnimatedBox(@JvmField val position: Any)

/** Drives one frame: the frame's time and the motion duration scale. */
fun interface FrameDriver {
    fun onFrame(frameTimeNanos: Long, durationScale: Float)
}

class FrameStep(private val driver: FrameDriver, private val scale: Float) : (Long) -> Unit {
    override fun invoke(frameTimeNanos: Long) = driver.onFrame(frameTimeNanos, scale)
}

class FrameClock(private val clock: androidx.compose.runtime.MonotonicFrameClock) {
    suspend fun awaitFrame(step: FrameStep) = clock.withFrameNanos(step)
}

fun durationScale(context: CoroutineContext) = context[MotionDurationScale]?.scaleFactor ?: 1f
fun isScopeActive(scope: CoroutineScope) = scope.isActive
@OptIn(androidx.compose.runtime.ExperimentalComposeApi::class)
fun frameClockOf(context: CoroutineContext) = FrameClock(context.monotonicFrameClock)

/** Two animated values, and whether they jump instead of animating. */
class QuickSettings(@JvmField val primaryAnimatable: Animatable<Float, AnimationVector1D>?,
    @JvmField val secondaryAnimatable: Animatable<Float, AnimationVector1D>?,
    @JvmField val skipAnimation: Boolean, @JvmField val animationSpec: AnimationSpec<Float>)

object Colors {
    @JvmField val instantSpec: AnimationSpec<Float> = snap()
}

/** Two floats packed in one long: the first in the high bits. */
class FloatPair(@JvmField val packedValue: Long)

class ScrollRange(@JvmField val max: Float)

/** A node's semantic values by key. */
class SemanticsStore(@JvmField val entries: Map<Any, Any?>) {
    fun getValue(key: Any) = entries[key] ?: throw IllegalStateException("Key not in the node: $key")
}

class SemanticsHolder(@JvmField val config: SemanticsStore)
class Settings(@JvmField val node: SemanticsHolder)

object SuspendKeys {
    @JvmField val key = Any()
}

object Keys {
    @JvmField val verticalScrollRange = Any()
}

// ---- Pointer gestures ---------------------------------------------------------------------------

/** The pointer events a gesture reads: the next event's changes, seen at a pass. */
fun interface gs2 {
    suspend fun awaitEvent(pass: PointerEventPass): List<PointerInputChange>
}

/** A pointer change: when it happened and where; consume marks it used. */
class PointerChange(@JvmField val change: PointerInputChange) {
    val time get() = change.uptimeMillis
    fun consume() = change.consume()
}

class PointerEventHolder(@JvmField val changes: List<PointerChange>)

class PointerHost {
    @JvmField var lastEvent = PointerEventHolder(emptyList())
}

/** Pointer events as a gesture reads them; host keeps the last event. */
class PointerScope(private val events: gs2, private val viewConfiguration: ViewConfiguration) {
    @JvmField val host = PointerHost()

    /** The step's change, or null when the timeout passes first. */
    suspend fun awaitWithin(timeout: Long, step: TrackerStep): PointerChange? = withTimeoutOrNull(timeout) { step.run(this@PointerScope) }

    suspend fun awaitNextChange(): PointerChange {
        val changes = events.awaitEvent(PointerEventPass.Main).map { PointerChange(it) }
        host.lastEvent = PointerEventHolder(changes)
        return changes.first()
    }

    fun settings() = viewConfiguration
}

/** Follows a drag: position is where it is, packed (unspecified until the first move). */
class DragTracker {
    @JvmField var position = 0x7fc000007fc00000L
}

/** Waits for the next change, keeping its position in the tracker. */
class TrackerStep(private val tracker: DragTracker, @Suppress("UNUSED_PARAMETER") kind: Int) {
    suspend fun run(scope: PointerScope): PointerChange = scope.awaitNextChange().also {
        val position = it.change.position
        tracker.position = (position.x.toRawBits().toLong() shl 32) or (position.y.toRawBits().toLong() and 0xffffffffL)
    }
}

enum class GestureResult { Drag, Up, Cancel }

fun firstOf(changes: List<PointerChange>) = changes.first()
fun isReleased(change: PointerChange) = !change.change.pressed

/** A press: reset when it starts, released or cancelled at its end. */
class r22 {
    @JvmField var state = 0
    fun reset() { state = 0 }
    fun release() { state = 1 }
    fun cancel() { state = 2 }
}

/** What a press does. */
fun interface xv2 {
    suspend fun press(scope: r22, position: Offset)
}

/** What a tap does, with where it was. */
fun interface ba {
    fun i(position: fr1): Any?
}

class fr1(val position: Offset)

/** A down or up pointer change: a() consumes it, c is where it is. */
class PointerDown(@JvmField val change: PointerInputChange) {
    val c = change.position
    fun a() = change.consume()
}

/** Resets the press (kind 0). */
class nt2(private val press: r22, @Suppress("UNUSED_PARAMETER") completion: Any?, @Suppress("UNUSED_PARAMETER") kind: Int) : SuspendFunction2 {
    override fun invoke(scope: Any?, continuation: Any?) = runSuspend(scope, continuation) { press.reset() }
}

/** Cancels the press (kind 0) or releases it (kind 1). */
class mt2(private val press: r22, @Suppress("UNUSED_PARAMETER") completion: Any?, private val kind: Int) : SuspendFunction2 {
    override fun invoke(scope: Any?, continuation: Any?) = runSuspend(scope, continuation) { if (kind == 0) press.cancel() else press.release() }
}

/** Calls the press action at the down's position. */
class j(private val onPress: xv2, private val press: r22, private val down: PointerDown, @Suppress("UNUSED_PARAMETER") completion: Any?,
    @Suppress("UNUSED_PARAMETER") kind: Int) : SuspendFunction2 {
    override fun invoke(scope: Any?, continuation: Any?) = runSuspend(scope, continuation) { onPress.press(press, down.c) }
}

/** Tap gesture steps. */
object tt2 {
    /** The press action that does nothing. */
    @JvmField val a = xv2 { _, _ -> }

    /** The first change that goes down (consumed or not, unless requireUnconsumed). */
    suspend fun a(scope: gs2, requireUnconsumed: Boolean, pass: PointerEventPass): PointerDown {
        while (true) {
            val changes = scope.awaitEvent(pass)
            if (changes.all { if (requireUnconsumed) it.changedToDown() else it.changedToDownIgnoreConsumed() }) return PointerDown(changes.first())
        }
    }

    /** The first unconsumed down; mask 3 takes both defaults. */
    suspend fun b(scope: gs2, @Suppress("UNUSED_PARAMETER") mask: Int) = a(scope, true, PointerEventPass.Main)

    /** The up that ends the press, or null when a change was consumed first. */
    suspend fun h(scope: gs2, pass: PointerEventPass): PointerDown? {
        while (true) {
            val changes = scope.awaitEvent(pass)
            if (changes.all { it.changedToUp() }) return PointerDown(changes.first())
            if (changes.any { it.isConsumed }) return null
        }
    }

    /** Runs block once the reset job is done. */
    @Suppress("UNCHECKED_CAST")
    fun e(scope: CoroutineScope, reset: Job, block: SuspendFunction2) = scope.launch {
        reset.join()
        (block as suspend CoroutineScope.() -> Unit)(this)
    }
}

/** The drag callbacks: start, end, cancel, each move with its amount. */
fun interface nt { fun start(down: Offset) }
fun interface im { fun end() }
fun interface r { fun cancel() }
fun interface je1 { fun drag(change: PointerInputChange, amount: Offset) }

/** Which way a drag may go; null is any. */
class p(@JvmField val horizontal: Boolean?)

/** Drag steps. */
object tb0 {
    /** After the down: each move of that pointer is a drag, started at the first; the lift ends it, a lift with no move cancels. */
    suspend fun g(scope: gs2, down: PointerDown, onStart: nt, onEnd: im, onCancel: r, onDrag: je1, @Suppress("UNUSED_PARAMETER") lock: p) {
        var dragging = false
        while (true) {
            val change = scope.awaitEvent(PointerEventPass.Main).firstOrNull { it.id == down.change.id } ?: continue
            if (!change.pressed) return if (dragging) onEnd.end() else onCancel.cancel()
            val amount = change.position - change.previousPosition
            if (amount == Offset.Zero) continue
            if (!dragging) onStart.start(down.c)
            dragging = true
            onDrag.drag(change, amount)
            change.consume()
        }
    }
}

// ---- Text classification ------------------------------------------------------------------------

class ExecutionContext(@JvmField val context: CoroutineContext)
enum class SelectionKind { Text, Link }
interface SelectionTextBehavior

class AppLocale(@JvmField val platformLocale: Locale)
class AppLocaleList(@JvmField val locales: List<AppLocale>)

/** The current locales. */
class LocaleSource {
    fun current() = android.os.LocaleList.getDefault().let { list -> AppLocaleList((0 until list.size()).map { AppLocale(list[it]) }) }

    companion object {
        @JvmField val INSTANCE = LocaleSource()
    }
}

class SuspendLockImpl : Mutex by Mutex()

object StateFactory {
    fun <T> create(value: T): MutableState<T> = mutableStateOf(value)
}

/** A text range packed in one long: start in the high bits. */
object TextRangeOps {
    fun start(range: Long) = (range shr 32).toInt()
    fun end(range: Long) = (range and 0xffffffffL).toInt()
    fun rangeEquals(first: Long, second: Long) = first == second
}

class ClassificationResult(@JvmField val text: CharSequence, @JvmField val range: Long, @JvmField val classification: TextClassification,
    @JvmField val icons: List<Drawable?>)
