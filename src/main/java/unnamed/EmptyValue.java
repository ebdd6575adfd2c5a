package unnamed;

/** The marker rememberedValue gives for a slot that holds nothing yet (the runtime's Composer.Empty). */
public final class EmptyValue implements EmptyMarker, la {
    public static final EmptyValue INSTANCE = new EmptyValue();

    private EmptyValue() {
    }

    @Override
    public String toString() {
        return "Empty";
    }
}
