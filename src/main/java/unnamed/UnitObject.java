package unnamed;

/** Holder of the Kotlin Unit under the names the decompiled files read it by. */
public final class UnitObject {
    public static final kotlin.Unit INSTANCE = kotlin.Unit.INSTANCE;

    private UnitObject() {
    }
}
