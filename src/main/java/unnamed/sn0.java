package unnamed;

import kotlin.jvm.functions.Function0;

/** A no-argument callback. */
public interface sn0 extends Function0<Object> {
}
