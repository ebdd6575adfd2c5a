package unnamed

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** A lazy list's scroll state. */
class ListState(@JvmField val state: LazyListState)

object ListStates {
    @JvmStatic fun rememberListState(index: Int, composer: Composer, mask: Int): ListState {
        var state: ListState? = null
        runComposable(composer) { state = ListState(rememberLazyListState(if (mask and 1 != 0) 0 else index)) }
        return state!!
    }
}

/** A modifier under the name the schedule screen gives it. */
interface UiModifier : ComposeModifier

object BaseModifiers {
    @JvmField val root: UiModifier = EmptyModifier.INSTANCE
}

class ContentPadding(@JvmField val values: PaddingValues)

object Paddings {
    /** padding(horizontal, vertical); mask bit 1 leaves horizontal at 0, bit 2 vertical. */
    @JvmStatic fun padding(modifier: UiModifier, horizontal: Float, vertical: Float, mask: Int): UiModifier =
        modifier.padding(if (mask and 1 != 0) 0.dp else horizontal.dp, if (mask and 2 != 0) 0.dp else vertical.dp).value()
    /** PaddingValues(start, top, end, bottom); each mask bit (1, 2, 4, 8) leaves its side at 0. */
    @JvmStatic fun paddingValues(start: Float, top: Float, end: Float, bottom: Float, mask: Int) = ContentPadding(PaddingValues(
        if (mask and 1 != 0) 0.dp else start.dp, if (mask and 2 != 0) 0.dp else top.dp,
        if (mask and 4 != 0) 0.dp else end.dp, if (mask and 8 != 0) 0.dp else bottom.dp))
}

class ArrangementAlignment(kind: Byte) : AlignLambda(kind)
class SpacedArrangement(space: Float, alignment: ArrangementAlignment) : SpacedBy(space, alignment)

/** A state holder the screen remembers. */
interface ValueState : MutableState<Any?>
private class ValueCell(state: MutableState<Any?>) : ValueState, MutableState<Any?> by state

/** LazyColumn over the content the block adds through a ContentBuilder. */
fun lazyColumn(modifier: UiModifier, state: ListState, padding: ContentPadding, arrangement: SpacedArrangement,
    alignment: Any?, fling: Any?, reverse: Boolean, scroll: Any?, content: Callback, composer: Composer,
    @Suppress("UNUSED_PARAMETER") changed: Int, @Suppress("UNUSED_PARAMETER") mask: Int
) = runComposable(composer) {
    LazyColumn(modifier, state.state, padding.values, verticalArrangement = arrangement) { (content as do0).i(ContentBuilder(this)) }
}

fun mutableStateOf(value: Any?): ValueState = ValueCell(androidx.compose.runtime.mutableStateOf(value))
fun createState(value: Any?) = mutableStateOf(value)

/** Adds keyed items to a lazy list. */
class ContentBuilder(@JvmField val scope: LazyListScope) {
    companion object {
        /** item(key) with the content; mask bit 2 leaves the content type unset. */
        @JvmStatic fun add(builder: ContentBuilder, key: Any, content: ComposableBlock, @Suppress("UNUSED_PARAMETER") mask: Int) =
            builder.scope.item(key) {
                content.impl.invoke(androidx.compose.runtime.currentComposer, 0)
            }
    }
}
