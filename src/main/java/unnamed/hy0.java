/*
 * Forwards both calls unchanged to NodeUpdater: v to set and r to commitKeyHash, with the same
 * arguments.
 */
package unnamed;

/** NodeUpdater under its short name. */
public final class hy0 {
    private hy0() {
    }

    public static void v(NodeUpdate update, Composer composer, Object value) {
        NodeUpdater.set(update, composer, value);
    }

    public static void r(Composer composer) {
        NodeUpdater.commitKeyHash(composer);
    }
}
