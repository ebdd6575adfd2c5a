package unnamed;

import kotlin.jvm.functions.Function3;

/** A composable body with a receiver: (scope, composer, changed). */
public interface TriFunction extends Function3<Object, Object, Object, Object> {
}
