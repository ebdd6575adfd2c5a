package unnamed;

public final class NodeUpdater {
    private NodeUpdater() {
    }

    /** Updater.set: applies the value to the node when inserting or when it changed. */
    public static void set(NodeUpdate update, Composer composer, Object value) {
        Object real = update.unwrap.invoke(value);
        if (composer.getInserting() || !composer.sameRemembered(real)) {
            composer.updateRememberedValue(real);
            composer.apply(real, update.setter);
        }
    }

    /** The key hash is applied by set; nothing is left to commit. */
    public static void commitKeyHash(Composer composer) {
    }

    public static void spacer(Composer composer, ComposeModifier modifier) {
        ComposeCalls.spacer(modifier, composer);
    }
}
