/*
 * A two-argument composable callback that, when invoked with a composer, renders the stored screen
 * and callback through ScreenComposables.render. The second argument is unboxed but its value is
 * not used.
 */
package unnamed;

import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;

public final class ComposeScreenLambda extends Lambda implements SuspendFunction2 {
    public final ScreenModel screen;
    public final Callback2 callback;
    public final int changed;

    public ComposeScreenLambda(ScreenModel screen, Callback2 callback, int changed) {
        super(2);
        this.screen = screen;
        this.callback = callback;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object flags) {
        Composer composer2 = (Composer) composer;
        ((Number) flags).intValue();
        // Forces the lowest bit on in the stored changed flags and passes the result through
        // updateChangedFlags, so render gets the caller's flags plus that bit.
        int result = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        ScreenComposables.render(this.screen, this.callback, composer2, result);
        return Unit.INSTANCE;
    }
}
