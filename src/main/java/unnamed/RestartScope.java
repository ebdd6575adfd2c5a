package unnamed;

import androidx.compose.runtime.ScopeUpdateScope;

import kotlin.jvm.functions.Function2;

/**
 * The scope a decompiled composable gets from endRestartGroup. The block it sets afterwards is
 * what the runtime reruns, with a bridge over its composer, when the scope recomposes.
 */
public class RestartScope {
    public Function2 block;
    RestartScope(ScopeUpdateScope runtimeScope) {
        runtimeScope.updateScope((composer, changed) -> {
            block.invoke(Composer.of(composer), changed);
            return kotlin.Unit.INSTANCE;
        });
    }
}
