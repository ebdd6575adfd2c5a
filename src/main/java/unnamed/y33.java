package unnamed;

/** The Kotlin Unit under its short name. */
public final class y33 {
    public static final kotlin.Unit a = kotlin.Unit.INSTANCE;

    private y33() {
    }
}
