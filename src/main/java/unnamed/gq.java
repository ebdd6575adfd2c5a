package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** A node property setter under its short name. */
public final class gq extends NodeUpdate {
    gq(Function2 setter, Function1 unwrap) {
        super(setter, unwrap);
    }
}
