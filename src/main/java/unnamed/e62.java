package unnamed;

import androidx.compose.runtime.ScopeUpdateScope;

import kotlin.jvm.functions.Function2;

/** The restart scope under its short name; its block is the field d. */
public final class e62 extends RestartScope {
    public Function2 d;

    e62(ScopeUpdateScope runtimeScope) {
        super(runtimeScope);
    }

    @Override
    Function2 pending() {
        return d != null ? d : block;
    }
}
