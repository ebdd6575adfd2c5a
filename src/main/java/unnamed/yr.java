package unnamed;

/** A composable lambda under its short name. */
public final class yr extends ComposableBlock {
    public yr(int key, boolean tracked, Object block) {
        super(key, tracked, block);
    }

    yr(androidx.compose.runtime.internal.ComposableLambda impl) {
        super(impl);
    }

    /** The composable lambda remembered in the current group under key, with its body updated. */
    static yr remembered(Composer composer, int key, Object block) {
        return new yr(androidx.compose.runtime.internal.ComposableLambdaKt.composableLambda(
                composer.runtime, key, true, new LambdaAdapter(block)));
    }
}
