package unnamed;

/** A composable lambda under the name the screens pass it by. */
public class ComposableBlock extends ComposableLambda {
    public ComposableBlock(int key, boolean tracked, Object block) {
        super(key, tracked, block);
    }

    ComposableBlock(androidx.compose.runtime.internal.ComposableLambda impl) {
        super(impl);
    }

    /** The composable lambda remembered in the current group under key, with its body updated. */
    static ComposableBlock remembered(Composer composer, int key, Object block) {
        return new ComposableBlock(androidx.compose.runtime.internal.ComposableLambdaKt.composableLambda(
                composer.runtime, key, true, new LambdaAdapter(block)));
    }
}
