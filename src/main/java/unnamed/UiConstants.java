/*
 * Gives readable names to the node setters in r3 and the alignments in UiAlignments. Each field is
 * the same object as its source, so the short and long names are interchangeable.
 */
package unnamed;

public final class UiConstants {
    public static final NodeUpdate SET_MODIFIER = r3.G;
    public static final NodeUpdate SET_LOCALS = r3.H;
    public static final NodeUpdate SET_MEASURE_POLICY = r3.I;
    public static final NodeUpdate SET_KEY_HASH = r3.J;
    public static final VerticalAlignment CENTER_VERTICALLY = UiAlignments.CENTER_VERTICALLY;
    public static final HorizontalAlignment CENTER_HORIZONTALLY = UiAlignments.CENTER_HORIZONTALLY;
    public static final HorizontalAlignment START = UiAlignments.START;
    public static final BoxAlignment CENTER = UiAlignments.CENTER;

    private UiConstants() {
    }
}
