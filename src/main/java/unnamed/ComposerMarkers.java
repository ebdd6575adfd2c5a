package unnamed;

public final class ComposerMarkers {
    public static final EmptyValue EMPTY = EmptyValue.INSTANCE;

    private ComposerMarkers() {
    }
}
