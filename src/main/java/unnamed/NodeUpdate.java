package unnamed;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/** A node property setter; the value is first taken out of the wrapper the decompiled code holds. */
public class NodeUpdate {
    public final Function2 setter;
    public final Function1 unwrap;

    NodeUpdate(Function2 setter, Function1 unwrap) {
        this.setter = setter;
        this.unwrap = unwrap;
    }
}
