/*
 * Holds node setters, each pairing a ComposeUiNode setter with a function that unwraps the value
 * handed to it, along with alignment aliases.
 */
package unnamed;

import androidx.compose.ui.node.ComposeUiNode;

/** Node setters and alignments under their short names. */
public final class r3 {
    public static final gq G = new gq(ComposeUiNode.Companion.getSetModifier(), value -> value);
    /**
     * The only setter that unwraps anything: it passes on the map inside a LocalsMap, so any value
     * given to it must be a LocalsMap.
     */
    public static final gq H = new gq(ComposeUiNode.Companion.getSetResolvedCompositionLocals(), value -> ((LocalsMap) value).map);
    public static final gq I = new gq(ComposeUiNode.Companion.getSetMeasurePolicy(), value -> value);
    public static final gq J = new gq(ComposeUiNode.Companion.getSetCompositeKeyHash(), value -> value);
    public static final qh p = UiAlignments.CENTER_VERTICALLY;
    public static final ph s = UiAlignments.START;
    public static final qh q = UiAlignments.CENTER_VERTICALLY;

    private r3() {
    }
}
