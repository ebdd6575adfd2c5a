package unnamed;

import kotlin.jvm.functions.Function2;

/** A two-argument function value; a suspend block is one, with its continuation second. */
public interface SuspendFunction2 extends Function2<Object, Object, Object> {
}
