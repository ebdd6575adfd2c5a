/*
 * Wraps Compose modifiers, shapes, text attributes, alignments, arrangements, measure policies,
 * states and string lookups in small local types and static helpers for Java-facing callers. Most
 * wrappers delegate every member to the Compose value they hold, so they can be passed wherever
 * Compose expects the original type. The modifier helpers apply a Compose modifier function and
 * wrap the result again with value(). Several objects offer the same helper under a second name
 * that forwards to the first. String lookups and produceState need the bridge Composer, which they
 * use to read the context or to run a composable.
 */
package unnamed

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.CompositionLocal
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.flow.StateFlow
import androidx.compose.runtime.Composer as RuntimeComposer
import androidx.compose.ui.text.font.FontWeight as UiFontWeight

// ---- Modifiers --------------------------------------------------------------------------------

/** A modifier under its short name. */
interface si1 : Modifier

/** A modifier the decompiled files build and chain; it is the Compose modifier it wraps. */
interface ComposeModifier : si1 {
    /**
     * other is cast to Modifier and chained after this one. The combined chain is wrapped again,
     * so the result keeps the local type.
     */
    fun then(other: ComposeModifier): ComposeModifier = ModifierValue(then(other as Modifier))
}

/**
 * Equality compares the wrapped modifiers, so two wrappers of equal chains count as equal when
 * Compose checks whether a modifier argument changed.
 */
open class ModifierValue(private val modifier: Modifier) : UiModifier, Modifier by modifier {
    /**
     * Returns the bare combined chain, not a wrapper; callers that need the local type wrap it
     * with value().
     */
    override fun then(other: Modifier): Modifier = modifier.then(other)
    override fun equals(other: Any?) = other is ModifierValue && other.modifier == modifier
    override fun hashCode() = modifier.hashCode()
}

/** The empty modifier under its short name. */
open class pi1 internal constructor() : ModifierValue(Modifier) {
    /** This modifier, then other. */
    fun c(other: ComposeModifier): ComposeModifier = then(other)

    companion object {
        // a wraps the empty Modifier and serves as the start of a chain.
        @JvmField val a = pi1()
    }
}

class EmptyModifier private constructor() : pi1() {
    companion object {
        /**
         * A second shared empty starting point, reached as INSTANCE.
         */
        @JvmField val INSTANCE = EmptyModifier()
    }
}

class FillModifier(modifier: Modifier) : ModifierValue(modifier)

/** The share of the row or column's free space an element takes. */
fun Modifier.value() = ModifierValue(this)

object SizeModifiers {
    /**
     * Both are built once and shared, because these fills take no arguments.
     */
    @JvmField val FILL_WIDTH = FillModifier(Modifier.fillMaxWidth())
    @JvmField val FILL_SIZE = FillModifier(Modifier.fillMaxSize())
    /**
     * width is in dp: 120f gives Modifier.width(120.dp).
     */
    @JvmStatic fun width(width: Float) = Modifier.width(width.dp).value()
    /** widthIn(min, max); mask bit 2 leaves max unbounded. */
    @JvmStatic fun widthIn(modifier: ComposeModifier, min: Float, max: Float, mask: Int) =
        modifier.widthIn(min.dp, if (mask and 2 != 0) androidx.compose.ui.unit.Dp.Unspecified else max.dp).value()
}

object Backgrounds {
    /**
     * color is a packed Compose colour whose bits are reinterpreted as ULong rather than
     * converted; shape comes from the RectShape wrapper.
     */
    @JvmStatic fun background(modifier: ComposeModifier, color: Long, shape: RectShape) =
        modifier.background(Color(color.toULong()), shape.shape).value()
}

// ---- Shapes, text attributes ------------------------------------------------------------------

class RectShape(val shape: Shape)
/**
 * Delegating Shape lets this wrapper be passed directly to clip and border.
 */
class RoundedShape(private val shape: Shape) : Shape by shape

object RoundedShapes {
    /**
     * radius is in dp and is applied to all four corners.
     */
    @JvmStatic fun rounded(radius: Float) = RoundedShape(RoundedCornerShape(radius.dp))
}

object ta2 {
    @JvmStatic fun a(radius: Float) = RoundedShapes.rounded(radius)
}

/** An accessibility role: 0 button, 1 checkbox, 2 switch, 3 radio button, 4 tab, 5 image, 6 dropdown list. */
class ClickRole(kind: Int) {
    /**
     * kind indexes the list in the order of the comment above: 3 gives RadioButton, and a kind
     * outside 0..6 throws IndexOutOfBoundsException.
     */
    val role: Role = listOf(Role.Button, Role.Checkbox, Role.Switch, Role.RadioButton, Role.Tab, Role.Image, Role.DropdownList)[kind]
}

/** A text alignment by its number: 1 left, 2 right, 3 center, 4 justify, 5 start, 6 end. */
class TextAlignment(value: Int) {
    /**
     * value is 1-based: 3 reads index 2 of TextAlign.values().
     */
    val align: TextAlign = TextAlign.values()[value - 1]
}

open class FontWeight(@JvmField val weight: UiFontWeight) {
    companion object {
        /**
         * The constants are am0 instances, so they can be used as either type.
         */
        @JvmField val MEDIUM = am0(UiFontWeight.Medium)
        @JvmField val SEMI_BOLD = am0(UiFontWeight.SemiBold)
        @JvmField val BOLD = am0(UiFontWeight.Bold)
    }
}

class am0(weight: UiFontWeight) : FontWeight(weight) {
    companion object {
        @JvmField val j = MEDIUM
        @JvmField val k = SEMI_BOLD
    }
}

object UiAlignments {
    /**
     * Each wraps a Compose alignment so it can be passed where the local type is expected.
     */
    @JvmField val CENTER_VERTICALLY = qh(Alignment.CenterVertically)
    @JvmField val CENTER_HORIZONTALLY = HorizontalAlignment(Alignment.CenterHorizontally)
    @JvmField val START = ph(Alignment.Start)
    @JvmField val CENTER = BoxAlignment(Alignment.Center)
}

open class LocalsMap(@JvmField val map: CompositionLocalMap)

/** A composition local; read takes the value the decompiled code expects out of it. */
open class CompositionKey(@JvmField val local: CompositionLocal<*>, @JvmField val read: (Any?) -> Any? = { it })
/**
 * Takes the same arguments and the same identity read as its parent.
 */
class yc0(local: CompositionLocal<*>, read: (Any?) -> Any? = { it }) : CompositionKey(local, read)

object AndroidLocals {
    // read is left as the identity, so the LocalContext value is handed on unchanged;
    // StringResources casts it to Context.
    @JvmField val CONTEXT = CompositionKey(LocalContext)
}

// ---- Measure policies, arrangements, alignments -----------------------------------------------

open class RowMeasurePolicy(policy: MeasurePolicy) : MeasurePolicy by policy
class eb2(policy: MeasurePolicy) : RowMeasurePolicy(policy)
open class ColumnMeasurePolicy(policy: MeasurePolicy) : MeasurePolicy by policy
class lq(policy: MeasurePolicy) : ColumnMeasurePolicy(policy)
open class HorizontalAlignment(alignment: Alignment.Horizontal) : Alignment.Horizontal by alignment
class ph(alignment: Alignment.Horizontal) : HorizontalAlignment(alignment)
open class VerticalAlignment(alignment: Alignment.Vertical) : Alignment.Vertical by alignment
class qh(alignment: Alignment.Vertical) : VerticalAlignment(alignment)
class BoxAlignment(alignment: Alignment) : Alignment by alignment
class BoxMeasurePolicy(policy: MeasurePolicy) : MeasurePolicy by policy

interface HorizontalArrangement : Arrangement.Horizontal
interface VerticalArrangement : Arrangement.Vertical
interface ie : VerticalArrangement

private class HorizontalArranged(arrangement: Arrangement.Horizontal) : HorizontalArrangement, Arrangement.Horizontal by arrangement
/**
 * Implements ie, so a vertical arrangement built from this class can be cast to ie, as ib3 does
 * with TOP.
 */
private class VerticalArranged(arrangement: Arrangement.Vertical) : ie, Arrangement.Vertical by arrangement

/** Places children alignment-first, then spaced by space. */
open class SpacedBy(space: Float, @Suppress("UNUSED_PARAMETER") alignment: AlignLambda) :
    HorizontalArrangement, ie, Arrangement.HorizontalOrVertical by Arrangement.spacedBy(space.dp)

/** An alignment of a size within a space: kind 1 puts it at the start. */
open class AlignLambda(private val kind: Byte) : (Int, androidx.compose.ui.unit.LayoutDirection) -> Int {
    /**
     * Kind 1 gives offset 0, and any other kind gives size / 2, floored for odd sizes: 100 gives
     * 50 and 101 also gives 50.
     */
    override fun invoke(size: Int, layoutDirection: androidx.compose.ui.unit.LayoutDirection) = if (kind.toInt() == 1) 0 else size / 2
}

object Arrangements {
    /**
     * Shared wrappers of Compose's Start, Top and Center arrangements.
     */
    @JvmField val ROW_START: HorizontalArrangement = HorizontalArranged(Arrangement.Start)
    @JvmField val TOP: VerticalArrangement = VerticalArranged(Arrangement.Top)
    @JvmField val CENTER: VerticalArrangement = VerticalArranged(Arrangement.Center)
}

object ib3 {
    @JvmField val a: HorizontalArrangement = Arrangements.ROW_START
    /**
     * The cast holds because TOP is built as a VerticalArranged, which implements ie.
     */
    @JvmField val c_2: ie = Arrangements.TOP as ie
    @JvmStatic fun J(space: Float) = ke(space)
}

object RowPolicies {
    /**
     * Passes changed through, then wraps the policy that Compose remembers.
     */
    @JvmStatic fun row(arrangement: Arrangement.Horizontal, alignment: Alignment.Vertical, composer: Composer, changed: Int) =
        RowMeasurePolicy(ComposeCalls.row(arrangement, alignment, composer, changed))
}

object ColumnPolicies {
    @JvmStatic fun column(arrangement: Arrangement.Vertical, alignment: Alignment.Horizontal, composer: Composer, changed: Int) =
        ColumnMeasurePolicy(ComposeCalls.column(arrangement, alignment, composer, changed))
}

object jq {
    /**
     * Builds the same policy as ColumnPolicies.column, wrapped in lq.
     */
    @JvmStatic fun a(arrangement: Arrangement.Vertical, alignment: Alignment.Horizontal, composer: Composer, changed: Int) =
        lq(ComposeCalls.column(arrangement, alignment, composer, changed))
}

object db2 {
    /**
     * Builds the same policy as RowPolicies.row, wrapped in eb2.
     */
    @JvmStatic fun a(arrangement: Arrangement.Horizontal, alignment: Alignment.Vertical, composer: Composer, changed: Int) =
        eb2(ComposeCalls.row(arrangement, alignment, composer, changed))
}

// ---- State, resources, strings ----------------------------------------------------------------

interface ReadableState<T> : State<T>
interface CollectedState<T> : ReadableState<T>
/**
 * Reading value reads the underlying state, so a composable that reads it is recomposed when the
 * state changes.
 */
internal class StateValue<T>(state: State<T>) : CollectedState<T>, State<T> by state

object StringResources {
    /**
     * Reads the current LocalContext through the bridge and takes that context's resources.
     */
    private fun resources(composer: Composer) = (composer.consume(AndroidLocals.CONTEXT) as Context).resources
    @JvmStatic fun get(id: Int, composer: Composer): String = resources(composer).getString(id)
    /**
     * args are spread as format arguments: a string "%1$d lessons" with [3] gives "3 lessons".
     */
    @JvmStatic fun format(id: Int, args: Array<Any?>, composer: Composer): String = resources(composer).getString(id, *args)
}

object ux0 {
    @JvmStatic fun G(id: Int, composer: Composer) = StringResources.get(id, composer)
    @JvmStatic fun H(id: Int, args: Array<Any?>, composer: Composer) = StringResources.format(id, args, composer)
}

object StringUtils {
    @JvmStatic fun isBlank(value: CharSequence) = value.isBlank()
    @JvmStatic fun isNullOrEmpty(value: CharSequence?) = value.isNullOrEmpty()
    @JvmStatic fun trim(value: String): CharSequence = value.trim()
}

object kq2 {
    @JvmStatic fun Q(value: CharSequence) = value.isBlank()
}

object CollectionUtils {
    /**
     * An Iterable that is not a Collection gets default, because its size is not known without
     * iterating it.
     */
    @JvmStatic fun sizeOrDefault(items: Iterable<*>, default: Int) = if (items is Collection<*>) items.size else default
    /**
     * Returns a one-element immutable list, and item may be null.
     */
    @JvmStatic fun listOf(item: Any?) = kotlin.collections.listOf(item)
}

object ListUtils {
    /**
     * firstOrNull returns null on an empty list, while first throws NoSuchElementException.
     */
    @JvmStatic fun firstOrNull(items: List<*>) = items.firstOrNull()
    @JvmStatic fun first(items: List<*>) = items.first()
}

/**
 * formatDate reorders yyyy-MM-dd input to dd.MM.yyyy; text that does not parse as a date, such as
 * a weekday name, comes back unchanged.
 */
object DateFormatting {
    /** An ISO date as dd.MM.yyyy; other text as it stands. */
    @JvmStatic fun formatDate(date: String): String =
        runCatching { java.time.LocalDate.parse(date).format(java.time.format.DateTimeFormatter.ofPattern("dd.MM.yyyy")) }.getOrDefault(date)
}

open class TextStyleSpec(@JvmField val style: TextStyle)

object Effects {
    /** produceState(initial, producer): the state the producer sets. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic fun produceState(producer: SuspendFunction2, composer: Composer, initial: Any?): androidx.compose.runtime.State<Any?> {
        var state: androidx.compose.runtime.State<Any?>? = null
        // runComposable invokes its lambda at once, so state is set before the return below.
        // producer is cast to the suspend receiver type that produceState takes, and initial is
        // the value until the producer sets another.
        runComposable(composer) { state = androidx.compose.runtime.produceState(initial, producer as suspend androidx.compose.runtime.ProduceStateScope<Any?>.() -> Unit) }
        return state!!
    }

    @JvmStatic fun launchedEffect(key1: Any?, key2: Any?, key3: Any?, block: SuspendFunction2, composer: Composer) =
        ComposeCalls.launchedEffect(key1, key2, key3, block, composer)

    @JvmStatic fun disposableEffect(key: Any?, effect: ValueCallback, composer: Composer) =
        ComposeCalls.disposableEffect(key, effect as (androidx.compose.runtime.DisposableEffectScope) -> androidx.compose.runtime.DisposableEffectResult, composer)
}
