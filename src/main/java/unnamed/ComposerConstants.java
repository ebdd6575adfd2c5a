package unnamed;

public final class ComposerConstants {
    public static final EmptyValue EMPTY = EmptyValue.INSTANCE;

    private ComposerConstants() {
    }
}
