package unnamed;

import androidx.compose.ui.node.ComposeUiNode;

/** The layout node's companion, read for its null check before a node is emitted. */
public final class ts {
    public static final ComposeUiNode.Companion c_2 = ComposeUiNode.Companion;

    private ts() {
    }
}
