package unnamed;

import kotlin.jvm.functions.Function0;

/** What creates a layout node. */
public final class NodeFactory {
    public final Function0 factory;

    NodeFactory(Function0 factory) {
        this.factory = factory;
    }
}
