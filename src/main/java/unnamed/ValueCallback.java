package unnamed;

import kotlin.jvm.functions.Function1;

/** A one-argument callback (do0) that Compose can call as a Kotlin function. */
public interface ValueCallback extends do0, Function1<Object, Object> {
    @Override
    default Object invoke(Object value) {
        return i(value);
    }
}
