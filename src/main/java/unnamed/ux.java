package unnamed;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

public final class ux {
    /** The marker a suspend function returns when it suspended. */
    public static final Object COROUTINE_SUSPENDED = IntrinsicsKt.getCOROUTINE_SUSPENDED();

    private ux() {
    }
}
