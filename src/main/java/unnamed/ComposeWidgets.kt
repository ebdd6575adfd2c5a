/*
 * Turns Text, buttons, a filter chip, a dialog, a dropdown, a date stepper, pull to refresh and a
 * surface into static entry points. Each takes raw argument forms, a bridge Composer and usually a
 * default mask, and renders the matching Material 3 composable through runComposable. Arguments
 * are decoded on the way in: colours and text units arrive as packed longs, a null modifier means
 * the empty one, and a set mask bit swaps in the real default for that argument. Content slots
 * arrive as ComposableBlock and run through their runtime lambda. Some objects repeat these entry
 * points under short names that forward to the longer ones.
 */
package unnamed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.draw.clip
import kotlinx.coroutines.flow.StateFlow
import java.time.LocalDate
import ru.beldelia.schedule.R

// The compiled forms of Text, Button, chips, dialogs and the like that the decompiled screens
// call. A bit set in mask means "the caller left this argument at its default".

private fun Long.color() = if (this == 0L) Color.Unspecified else Color(toULong())
/** A TextUnit as Compose packs it: the type (1 sp, 2 em) over the value's float bits. */
private fun Long.textUnit() = when (this ushr 32) {
    // The low 32 bits hold the float's bits: (1L shl 32) or 14f.toRawBits() gives 14.sp. Any other
    // type, 0 included, gives Unspecified.
    1L -> Float.fromBits(toInt()).sp
    2L -> Float.fromBits(toInt()).em
    else -> TextUnit.Unspecified
}
/**
 * Tests bit n of mask: 9.isDefault(mask) is true when 1 shl 9, that is 512, is set. The colour
 * helper above reads a packed 0 as Unspecified rather than as a real colour.
 */
private fun Int.isDefault(mask: Int) = mask and (1 shl this) != 0

@Suppress("UNCHECKED_CAST")
@Composable
private fun ComposableBlock.Content() = (impl as @Composable () -> Unit)()

object Texts {
    /** Text(text, modifier, color, fontSize, fontWeight, letterSpacing, decoration, textAlign,
     *  lineHeight, overflow, softWrap, maxLines, minLines, style). */
    @JvmStatic fun text(
        text: String, modifier: si1?, color: Long, fontSize: Long, fontWeight: FontWeight?, letterSpacing: Long,
        decoration: Any?, textAlign: TextAlignment?, lineHeight: Long, overflow: Int, softWrap: Boolean,
        maxLines: Int, minLines: Int, style: TextStyleSpec?, composer: Composer,
        @Suppress("UNUSED_PARAMETER") changed: Int, @Suppress("UNUSED_PARAMETER") changed1: Int, mask: Int
    ) = runComposable(composer) {
        // Overflow 1, 2 and 3 map to Clip, Ellipsis and Visible and are clamped, so 0 gives Clip
        // and 7 gives Visible. A set bit 9 forces Clip, bit 10 forces softWrap true, bit 11 gives
        // unlimited maxLines and bit 12 gives one minLine. A null style falls back to
        // LocalTextStyle.current, and a null weight or alignment leaves it to that style.
        Text(
            text, modifier ?: Modifier, color.color(), fontSize = fontSize.textUnit(), fontWeight = fontWeight?.weight,
            letterSpacing = letterSpacing.textUnit(), textAlign = textAlign?.align, lineHeight = lineHeight.textUnit(),
            overflow = if (9.isDefault(mask)) TextOverflow.Clip else listOf(TextOverflow.Clip, TextOverflow.Ellipsis, TextOverflow.Visible)[(overflow - 1).coerceIn(0, 2)],
            softWrap = 10.isDefault(mask) || softWrap,
            maxLines = if (11.isDefault(mask)) Int.MAX_VALUE else maxLines,
            minLines = if (12.isDefault(mask)) 1 else minLines,
            style = style?.style ?: androidx.compose.material3.LocalTextStyle.current
        )
    }
}

object fx2 {
    /**
     * Forwards every argument unchanged to Texts.text.
     */
    @JvmStatic fun b(
        text: String, modifier: si1?, color: Long, fontSize: Long, fontWeight: FontWeight?, letterSpacing: Long,
        decoration: Any?, textAlign: TextAlignment?, lineHeight: Long, overflow: Int, softWrap: Boolean,
        maxLines: Int, minLines: Int, style: TextStyleSpec?, composer: Composer, changed: Int, changed1: Int, mask: Int
    ) = Texts.text(text, modifier, color, fontSize, fontWeight, letterSpacing, decoration, textAlign, lineHeight,
        overflow, softWrap, maxLines, minLines, style, composer, changed, changed1, mask)
}

object UiKit {
    /** A filter chip with its label; mask bit 4 keeps it enabled. */
    @JvmStatic fun chip(
        label: String, selected: Boolean, onClick: ActionCallback, modifier: si1?, enabled: Boolean,
        composer: Composer, @Suppress("UNUSED_PARAMETER") changed: Int, mask: Int
    ) = runComposable(composer) {
        // mask 16 with enabled false still gives an enabled chip; the label is shown as plain
        // Text.
        FilterChip(selected, { onClick.invoke() }, { Text(label) }, modifier ?: Modifier, enabled = 4.isDefault(mask) || enabled)
    }

    /**
     * Hands the block to ComposableBlock.remembered with this composer, so a recomposition reuses
     * the same lambda under key.
     */
    @JvmStatic fun composableLambda(key: Int, block: Any, composer: Composer): ComposableBlock =
        ComposableBlock.remembered(composer, key, block)
}

object z70 {
    @JvmStatic fun D(key: Int, block: Any, composer: Composer): yr = yr.remembered(composer, key, block)
    /**
     * Wraps the sn0 callback in an ActionCallback that forwards invoke, then renders the same chip
     * as UiKit.chip.
     */
    @JvmStatic fun f(label: String, selected: Boolean, onClick: sn0, modifier: si1?, enabled: Boolean, composer: Composer, changed: Int, mask: Int) =
        UiKit.chip(label, selected, object : ActionCallback { override fun invoke(): Any? = onClick.invoke() }, modifier, enabled, composer, changed, mask)
}

object Widgets {
    /**
     * Clipping to the rounded shape also clips what later modifiers in the chain draw.
     */
    @JvmStatic fun clip(modifier: ComposeModifier, shape: RoundedShape) =
        modifier.clip(shape).value()

    /** Button(onClick, modifier, enabled, shape, colors, elevation, content); mask bit 2 keeps it enabled. */
    @JvmStatic fun button(
        onClick: ActionCallback, modifier: si1?, enabled: Boolean, shape: Any?, colors: Any?, elevation: Any?,
        content: ComposableBlock, composer: Composer, @Suppress("UNUSED_PARAMETER") changed: Int, mask: Int
    ) = runComposable(composer) {
        // mask 4 enables the button whatever enabled says, and content runs inside the button's
        // row.
        Button({ onClick.invoke() }, modifier ?: Modifier, enabled = 2.isDefault(mask) || enabled) { content.Content() }
    }
}

object Ui {
    /**
     * Both values are in dp: 16f and 8f give 16.dp left and right and 8.dp top and bottom.
     */
    @JvmStatic fun padding(modifier: ComposeModifier, horizontal: Float, vertical: Float) =
        modifier.padding(horizontal.dp, vertical.dp).value()
    /** padding(horizontal, vertical); mask bit 1 leaves horizontal at 0, bit 2 vertical. */
    @JvmStatic fun paddingSymmetric(modifier: ComposeModifier, horizontal: Float, vertical: Float, mask: Int) =
        modifier.padding(if (mask and 1 != 0) 0.dp else horizontal.dp, if (mask and 2 != 0) 0.dp else vertical.dp).value()
    /** padding(start, top, end, bottom); each mask bit (1, 2, 4, 8) leaves its side at 0. */
    @JvmStatic fun paddingOnly(modifier: si1, start: Float, top: Float, end: Float, bottom: Float, mask: Int) =
        modifier.padding(
            if (mask and 1 != 0) 0.dp else start.dp, if (mask and 2 != 0) 0.dp else top.dp,
            if (mask and 4 != 0) 0.dp else end.dp, if (mask and 8 != 0) 0.dp else bottom.dp
        ).value()
    /**
     * width is in dp; unlike the text and surface helpers, a colour of 0 is not mapped to
     * Unspecified here.
     */
    @JvmStatic fun border(modifier: ComposeModifier, width: Float, color: Long, shape: RoundedShape) =
        modifier.border(width.dp, Color(color.toULong()), shape).value()
    /** clickable with a role; mask bit 1 keeps it enabled whatever enabled says. */
    @JvmStatic fun clickable(modifier: ComposeModifier, enabled: Boolean, label: String?, role: ClickRole?, onClick: ActionCallback, mask: Int) =
        modifier.clickable(mask and 1 != 0 || enabled, label, role?.role) { onClick.invoke() }.value()
    @JvmStatic fun areEqual(first: Any?, second: Any?) = first == second

    /** Dialog(onDismissRequest, properties, content). */
    @JvmStatic fun dialog(onDismiss: ActionCallback, properties: Any?, content: ComposableBlock, composer: Composer,
        @Suppress("UNUSED_PARAMETER") changed: Int, @Suppress("UNUSED_PARAMETER") mask: Int
    ) = runComposable(composer) { Dialog(onDismissRequest = { onDismiss.invoke() }) { content.Content() } }

    /** A message across the screen, centred, in the muted text colour. */
    @JvmStatic fun messageText(text: String, modifier: si1?, composer: Composer,
        @Suppress("UNUSED_PARAMETER") changed: Int, @Suppress("UNUSED_PARAMETER") mask: Int
    ) = runComposable(composer) {
        Text(text, modifier ?: Modifier, androidx.compose.material3.MaterialTheme.colorScheme.onSurfaceVariant, textAlign = TextAlign.Center)
    }
}


/**
 * scrollable uses composed, so rememberScrollState runs where each modified element is composed
 * and each element keeps its own scroll position.
 */
object LayoutHelpers {
    @JvmField val RECTANGLE = RectShape(RectangleShape)
    /** Scrolls its content vertically, with a scroll state remembered where it is used. */
    @JvmStatic fun scrollable(modifier: ComposeModifier) = modifier.composed { verticalScroll(rememberScrollState()) }.value()

    /** The selected label; a tap opens the list of options, and picking one reports its position. */
    @JvmStatic fun dropdown(selected: String, options: List<String>, onSelect: ValueCallback, modifier: si1?, label: String?,
        @Suppress("UNUSED_PARAMETER") readOnly: Boolean, @Suppress("UNUSED_PARAMETER") fillWidth: Boolean, composer: Composer,
        @Suppress("UNUSED_PARAMETER") changed: Int, @Suppress("UNUSED_PARAMETER") mask: Int
    ) = runComposable(composer) {
        // With a label the button shows "label: selected", such as "Group: A"; onSelect receives
        // the picked option's index.
        Dropdown(if (label == null) selected else "$label: $selected", options, modifier ?: Modifier) { onSelect.invoke(it) }
    }
}


/**
 * RETRY_CONTENT is built once with key -1. LambdaAdapter hands ho0 bodies the bridge composer, so
 * the cast inside its body holds.
 */
object CommonUi {
    /** The retry button's content. */
    @JvmField val RETRY_CONTENT = ComposableBlock(-1, false, ho0 { composer, _ ->
        runComposable(composer as Composer) { Text(androidx.compose.ui.res.stringResource(R.string.retry)) }
    })

    /** The date, with a step to the day before and to the day after. */
    @JvmStatic fun datePicker(date: String, onSelect: ValueCallback, modifier: si1?, composer: Composer,
        @Suppress("UNUSED_PARAMETER") changed: Int
    ) = runComposable(composer) {
        // A date that does not parse leaves day null; both arrows then do nothing, and the text is
        // shown as given.
        val day = runCatching { LocalDate.parse(date) }.getOrNull()
        Row(modifier ?: Modifier, verticalAlignment = Alignment.CenterVertically) {
            // Each arrow reports the neighbouring day as ISO text, and minusDays and plusDays
            // carry across month and year ends.
            TextButton({ day?.let { onSelect.invoke(it.minusDays(1).toString()) } }) { Text("‹") }
            // The middle text goes through formatDate, so an ISO date is shown day first.
            Text(DateFormatting.formatDate(date), Modifier.padding(horizontal = 8.dp))
            TextButton({ day?.let { onSelect.invoke(it.plusDays(1).toString()) } }) { Text("›") }
        }
    }

    /**
     * The collected state is wrapped so callers get the local CollectedState type.
     */
    @JvmStatic fun <T> collectAsState(flow: StateFlow<T>, composer: Composer): CollectedState<T> =
        StateValue(ComposeCalls.collectAsState(flow, composer))
}


object PullRefresh {
    /** Pull to refresh around the content. */
    @OptIn(ExperimentalMaterial3Api::class)
    @JvmStatic fun container(refreshing: Boolean, onRefresh: ActionCallback, modifier: si1?, state: Any?, indicator: Any?,
        alignment: Any?, content: ComposableBlock, composer: Composer, @Suppress("UNUSED_PARAMETER") changed: Int
    ) = runComposable(composer) {
        // refreshing drives the indicator, and onRefresh runs when the user pulls the content
        // down.
        PullToRefreshBox(refreshing, { onRefresh.invoke() }, modifier ?: Modifier) { content.Content() }
    }
}

object vr2 {
    /** A surface of the given shape and colour, raised by elevation. */
    @JvmStatic fun a(modifier: si1?, shape: RoundedShape, color: Long, elevation: Float, shadow: Float, content: ComposableBlock,
        composer: Composer, @Suppress("UNUSED_PARAMETER") changed: Int, @Suppress("UNUSED_PARAMETER") mask: Int
    ) = runComposable(composer) {
        // A colour of 0 becomes Unspecified. Both elevations are in dp: tonal elevation tints the
        // surface and shadow elevation draws its shadow.
        Surface(modifier ?: Modifier, shape, color.color(), tonalElevation = elevation.dp, shadowElevation = shadow.dp) { content.Content() }
    }
}

/**
 * h uses key -2, distinct from RETRY_CONTENT's -1, and its body relies on the same bridge cast.
 */
object mk {
    /** The flow's latest value as state. */
    @JvmStatic fun r(flow: StateFlow<Any?>, composer: Composer): ll1 = ReadOnlyCell(ComposeCalls.collectAsState(flow, composer))

    /** The close button's content. */
    @JvmField val h = ComposableBlock(-2, false, ho0 { composer, _ ->
        runComposable(composer as Composer) { Text(androidx.compose.ui.res.stringResource(R.string.close)) }
    })

    /** A text button holding content. */
    @JvmStatic fun e(onClick: sn0, modifier: si1?, enabled: Boolean, colors: Any?, interaction: Any?, content: ComposableBlock,
        composer: Composer, @Suppress("UNUSED_PARAMETER") changed: Int, mask: Int
    ) = runComposable(composer) {
        // mask 4 enables the text button whatever enabled says.
        TextButton({ onClick.invoke() }, modifier ?: Modifier, enabled = 2.isDefault(mask) || enabled) { content.Content() }
    }
}

object i11 {
    @JvmStatic fun I(composer: Composer) = composer.compoundKeyHash
    @JvmStatic fun S(modifier: si1, horizontal: Float, vertical: Float) = modifier.padding(horizontal.dp, vertical.dp).value()
    /**
     * R pads all four sides by one dp value, and U forwards to Ui.paddingOnly under the same mask
     * rules.
     */
    @JvmStatic fun R(modifier: si1, all: Float) = modifier.padding(all.dp).value()
    @JvmStatic fun U(modifier: si1, start: Float, top: Float, end: Float, bottom: Float, mask: Int) = Ui.paddingOnly(modifier, start, top, end, bottom, mask)
    @JvmStatic fun k(first: Any?, second: Any?) = first == second
}

/** The selected label; a tap opens the list of options, and picking one reports its position. */
@Composable
fun Dropdown(selected: String, options: List<String>, modifier: Modifier = Modifier, onSelect: (Int) -> Unit) {
    // expanded is remembered where this Dropdown is composed, so each dropdown keeps its own open
    // state across recompositions.
    var expanded by remember { mutableStateOf(false) }
    Box(modifier) {
        OutlinedButton({ expanded = true }) { Text(selected) }
        // Dismissing the menu by tapping outside it or pressing back closes it without reporting a
        // selection.
        DropdownMenu(expanded, { expanded = false }) {
            // Picking an item closes the menu before reporting its index: the third option reports
            // 2.
            options.forEachIndexed { index, option ->
                DropdownMenuItem({ Text(option) }, { expanded = false; onSelect(index) })
            }
        }
    }
}
