package unnamed

// Types that only the first commit's copies of library and compiler internals use (no job of the
// app reaches them): each holds the members those files call, handing the work to the library.

import android.view.Window
import android.view.WindowManager
import androidx.collection.SparseArrayCompat
import androidx.collection.valueIterator
import androidx.datastore.preferences.protobuf.CodedOutputStream
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.Future
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.DisposableHandle

// ---- JSON ---------------------------------------------------------------------------------------

/** A Gson type adapter written against JsonInput and JsonOutput. */
abstract class JsonTypeAdapter : TypeAdapter<Any?>() {
    abstract fun read(input: JsonInput): Any?
    abstract fun write(out: JsonOutput, value: Any?)
    override fun read(reader: JsonReader): Any? = read(JsonInput(reader))
    override fun write(writer: JsonWriter, value: Any?) = write(JsonOutput(writer), value)
}

/** Gson's reader; peek gives the token's number, counted from 1 (9 is a null). */
class JsonInput(@JvmField val reader: JsonReader) {
    fun peek() = reader.peek().ordinal + 1
    fun nextNull() = reader.nextNull()
    fun beginArray() = reader.beginArray()
    fun hasNext() = reader.hasNext()
    fun endArray() = reader.endArray()
}

class JsonOutput(@JvmField val writer: JsonWriter) {
    fun nullValue() { writer.nullValue() }
    fun beginArray() { writer.beginArray() }
    fun endArray() { writer.endArray() }
}

/** The element adapter an array adapter reads and writes its elements with. */
class RuntimeTypeAdapter(@Suppress("UNUSED_PARAMETER") context: Gson, @JvmField val delegate: JsonTypeAdapter, @Suppress("UNUSED_PARAMETER") type: Class<*>) {
    fun write(out: JsonOutput, value: Any?) = delegate.write(out, value)
}

/** Makes the array adapter for array types. */
class ArrayAdapterFactory

// ---- Work ---------------------------------------------------------------------------------------

/** A future a worker's result completes. */
class WorkFuture : CompletableFuture<Any?>()

/** Runs a worker's doWork. */
class WorkRunnable(private val worker: BackgroundWorker, @Suppress("UNUSED_PARAMETER") kind: Byte) {
    fun run(): Any? = worker.doWork()
}

/** An action and the executor it is to run on. */
class ExecutorTask(@JvmField val executor: Executor, @JvmField val action: WorkRunnable)

// ---- Coroutine dispatchers ----------------------------------------------------------------------

/** A coroutine context as Java code names it. */
class kx(@JvmField val context: CoroutineContext)

/** A coroutine dispatcher whose dispatch is R; close releases what it runs on. */
abstract class zg0 : k60(), AutoCloseable {
    abstract fun R(context: kx, runnable: Runnable)
    override fun dispatch(context: CoroutineContext, block: Runnable) = R(kx(context), block)
}

/** A dispatcher that can run a task, or resume a coroutine, after a delay. */
interface DelayedDispatcher {
    fun scheduleDelayedRunnable(delayMillis: Long, runnable: Runnable, context: kx): aa0
    fun scheduleDelayedResume(delayMillis: Long, continuation: jm)
}

interface aa0 : DisposableHandle

/** Cancels a scheduled task when disposed. */
class FutureHandle(private val future: Future<*>) : aa0 {
    override fun dispose() { future.cancel(false) }
}

/** Cancels a scheduled resume when the waiting coroutine is cancelled. */
class HandleWrapper(private val future: Future<*>, @Suppress("UNUSED_PARAMETER") kind: Byte) {
    fun cancel() { future.cancel(false) }
}

/** A coroutine waiting for a delay; j is its context. */
class jm(@JvmField val continuation: CancellableContinuation<Unit>) {
    @JvmField val j = kx(continuation.context)
    fun y(handle: HandleWrapper) = continuation.invokeOnCancellation { handle.cancel() }
}

/** Resumes a waiting coroutine on the dispatcher's thread, without dispatching again. */
class ResumeRunnable(@Suppress("UNUSED_PARAMETER") kind: Byte, private val dispatcher: zg0, private val continuation: jm,
    @Suppress("UNUSED_PARAMETER") flag: Boolean) : Runnable {
    @OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
    override fun run() = with(continuation.continuation) { dispatcher.resumeUndispatched(Unit) }
}

/** The shared delay scheduler: one daemon thread. */
object w50 {
    @JvmField val p: DelayedDispatcher = ExecutorDispatcher(Executors.newSingleThreadScheduledExecutor { Thread(it, "delay").apply { isDaemon = true } })
}

/** The default dispatcher under the zg0 form. */
object e60 {
    @JvmField val h: zg0 = object : zg0() {
        override fun R(context: kx, runnable: Runnable) = Dispatchers.Default.dispatch(context.context, runnable)
        override fun close() {}
    }
}

// ---- Collections and text -----------------------------------------------------------------------

/** Allocates the long arrays of the given size. */
class LongsInitializer(@Suppress("UNUSED_PARAMETER") size: Int)

interface ItemIterable : Iterable<Any?>

interface ListAccess {
    fun get(index: Int): ItemIterable
}

object ve0 {
    @JvmField val f: Iterator<Any?> = emptyList<Any?>().iterator()
}

object ThrowHelper {
    @JvmStatic fun throwNoSuchElement(): Nothing = throw NoSuchElementException()
}

/** A float a lambda changes in place. */
class s62 {
    @JvmField var f = 0f
}

// ---- Protocol-buffer sizes ----------------------------------------------------------------------

/** The protocol-buffer field types, in the order of their ordinals. */
open class WireType internal constructor(private val ordinal: Int) {
    fun ordinal() = ordinal

    companion object {
        @JvmField val DOUBLE = WireType(0)
        @JvmField val FLOAT = WireType(1)
        @JvmField val INT64 = WireType(2)
        @JvmField val UINT64 = WireType(3)
        @JvmField val INT32 = WireType(4)
        @JvmField val FIXED64 = WireType(5)
        @JvmField val FIXED32 = WireType(6)
        @JvmField val BOOL = WireType(7)
        @JvmField val STRING = WireType(8)
        @JvmField val GROUP = GroupWireType()
        @JvmField val MESSAGE = WireType(10)
        @JvmField val BYTES = WireType(11)
        @JvmField val UINT32 = WireType(12)
        @JvmField val ENUM = WireType(13)
        @JvmField val SFIXED32 = WireType(14)
        @JvmField val SFIXED64 = WireType(15)
        @JvmField val SINT32 = WireType(16)
        @JvmField val SINT64 = WireType(17)
    }
}

/** The group type, written between a start and an end tag. */
class GroupWireType internal constructor() : WireType(9)

/** Makes a map entry. */
interface EntryFactory

/** A map entry's field types. */
class MapEntryField(@JvmField val keyType: WireType, @JvmField val valueType: WireType, @JvmField val entryFactory: EntryFactory,
    @Suppress("UNUSED_PARAMETER") kind: Byte)

/** Encoded sizes, as the protocol-buffer library computes them. */
object CodedSizes {
    @JvmStatic fun tagSize(fieldNumber: Int) = CodedOutputStream.computeTagSize(fieldNumber)
    @JvmStatic fun varintSize(value: Long) = CodedOutputStream.computeUInt64SizeNoTag(value)
    @JvmStatic fun varintSize(value: Int) = CodedOutputStream.computeInt32SizeNoTag(value)
    @JvmStatic fun int32Size(value: Int) = CodedOutputStream.computeUInt32SizeNoTag(value)
    @JvmStatic fun stringSize(value: String) = CodedOutputStream.computeStringSizeNoTag(value)
}

/** Bytes that know their length. */
interface CollectionSize {
    fun size(): Int
}

/** A message. */
interface d0

/** A message that knows its encoded size. */
interface MessageSize {
    fun serializedSize(schema: Any?): Int
}

// ---- Lazily shared instance ---------------------------------------------------------------------

/** A shared cache, made by create where the platform supports it. */
class LazyInstance(@Suppress("UNUSED_PARAMETER") kind: Byte, @Suppress("UNUSED_PARAMETER") synchronized: Boolean) {
    @JvmField var delegate: Any? = null
    fun create(): Any = ConcurrentHashMap<Any, Any>()
}

object PlatformCheck {
    /** Whether the runtime has java.lang.ClassValue. */
    @JvmStatic fun isSupported() = runCatching { Class.forName("java.lang.ClassValue") }.isSuccess
}

// ---- Window -------------------------------------------------------------------------------------

/** Applies a style to a window. */
abstract class WindowConfigurator {
    abstract fun apply(target: Window)
}

object WindowHelper {
    /** Keeps the window's content clear of the system's dimming. */
    @JvmStatic fun applyAttributes(attributes: WindowManager.LayoutParams) {
        attributes.dimAmount = 0f
    }
}

// ---- Navigation nodes ---------------------------------------------------------------------------

/** A request to match against routes. */
class ed(@JvmField val route: String?)

/** A node's route: e is the pattern, a(route) its arguments when a route matches it. */
class NodeRoute(@JvmField val e: String?) {
    fun a(route: String): Map<String, String>? {
        val pattern = e ?: return null
        val names = Regex("\\{([^}]+)}").findAll(pattern).map { it.groupValues[1] }.toList()
        val regex = Regex(pattern.split(Regex("\\{[^}]+}")).joinToString("([^/]+)") { Regex.escape(it) })
        return regex.matchEntire(route)?.let { match -> names.zip(match.groupValues.drop(1)).toMap() }
    }
}

/** A match of a request, the closer the larger. */
class wm1(@JvmField val node: xm1, private val score: Int) : Comparable<wm1> {
    override fun compareTo(other: wm1) = score.compareTo(other.score)
}

/** A node: g its route, h the graph that holds it. */
open class xm1(route: String?) {
    @JvmField val g = NodeRoute(route)
    @JvmField var h: an1? = null
    open fun b(request: ed): wm1? = request.route?.let { g.a(it) }?.let { wm1(this, it.size + 1) }
}

/** A graph node: k holds its children. */
class an1(route: String?) : xm1(route), Iterable<xm1> {
    @JvmField val k = dn1(this)
    override fun iterator() = cn1(k.b)
    fun d(request: ed, skip: xm1?): wm1? = k.d(super.b(request), request, true, skip)
}

class cn1(nodes: to2) : Iterator<xm1> {
    private val values = nodes.valueIterator()
    override fun hasNext() = values.hasNext()
    override fun next() = values.next()
}

/** The child nodes by id. */
class to2 : SparseArrayCompat<xm1>()

object x5 {
    @JvmStatic fun s(nodes: to2, id: Int): Any? = nodes.get(id)
}

/** The values of a node array. */
class x(private val nodes: to2, @Suppress("UNUSED_PARAMETER") kind: Byte) : Iterable<Any?> {
    override fun iterator(): Iterator<Any?> = nodes.valueIterator()
}

class wu(private val source: Iterable<Any?>) : Sequence<Any?> {
    override fun iterator() = source.iterator()
}

object yi2 {
    @JvmStatic fun X(source: Iterable<Any?>): Sequence<Any?> = wu(source)
}

object rq2 {
    @JvmStatic fun D(first: String?, second: String?, ignoreCase: Boolean) = first.equals(second, ignoreCase)
}

object ye {
    @JvmStatic fun v0(values: Array<Any?>) = values.filterNotNull()
}

interface SymbolIterable

/** A back gesture's event. */
class wn1
