package unnamed;

public final class ComposerDefaults {
    public static final EmptyValue EMPTY = EmptyValue.INSTANCE;

    private ComposerDefaults() {
    }
}
