/*
 * Holds one shared NodeFactory built from Compose UI's node constructor.
 */
package unnamed;

import androidx.compose.ui.node.ComposeUiNode;

public final class LayoutNodes {
    public static final NodeFactory CONSTRUCTOR = new NodeFactory(ComposeUiNode.Companion.getConstructor());

    private LayoutNodes() {
    }
}
