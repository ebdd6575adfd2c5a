package unnamed;

public final class Helpers {
    private Helpers() {
    }

    public static void setKeyHash(int hash, Composer composer, NodeUpdate update, Composer same) {
        NodeUpdater.set(update, composer, hash);
    }

    public static String wrap(String prefix, String value, String suffix) {
        return prefix + value + suffix;
    }
}
