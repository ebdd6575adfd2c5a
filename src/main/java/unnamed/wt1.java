/*
 * Forwards s to Helpers.setKeyHash and m to Helpers.wrap, keeping the argument order.
 */
package unnamed;

/** Helpers under their short name. */
public final class wt1 {
    private wt1() {
    }

    public static void s(int hash, Composer composer, NodeUpdate update, Composer same) {
        Helpers.setKeyHash(hash, composer, update, same);
    }

    public static String m(String prefix, String value, String suffix) {
        return Helpers.wrap(prefix, value, suffix);
    }
}
