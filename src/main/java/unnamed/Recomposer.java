package unnamed;

/** The runtime's own helper, which Kotlin code outside the runtime cannot call. */
public final class Recomposer {
    private Recomposer() {
    }

    /** Changed flags as a composable passes them on when it restarts. */
    public static int updateChangedFlags(int flags) {
        return androidx.compose.runtime.RecomposeScopeImplKt.updateChangedFlags(flags);
    }
}
