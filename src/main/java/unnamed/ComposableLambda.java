package unnamed;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

/** A composable body with its own restart scope: the runtime's composable lambda over it. */
public class ComposableLambda {
    public final androidx.compose.runtime.internal.ComposableLambda impl;

    public ComposableLambda(int key, boolean tracked, Object block) {
        this(new ComposableLambdaImpl(key, tracked, new LambdaAdapter(block)));
    }

    ComposableLambda(androidx.compose.runtime.internal.ComposableLambda impl) {
        this.impl = impl;
    }
}
