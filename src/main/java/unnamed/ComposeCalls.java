/*
 * Lets helpers call Compose runtime and layout functions from Java. Each method forwards its
 * arguments, together with the runtime composer that the bridge holds, to a single Compose
 * function. Fixed changed flags are passed unless the caller supplies its own.
 */
package unnamed;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.layout.SpacerKt;
import androidx.compose.runtime.DisposableEffectResult;
import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.layout.MeasurePolicy;

import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.flow.StateFlow;

/** Calls of compiled composables with the bridge as their composer, for the Kotlin helpers. */
final class ComposeCalls {
    private ComposeCalls() {
    }

    static <T> State<T> collectAsState(StateFlow<T> flow, Composer composer) {
        // The trailing 1 is the default mask, so the coroutine context falls back to its default
        // instead of the null that is passed.
        return SnapshotStateKt.collectAsState(flow, null, composer.runtime, 0, 1);
    }

    static void disposableEffect(Object key, Function1<? super DisposableEffectScope, ? extends DisposableEffectResult> effect,
            Composer composer) {
        // The runtime compares key between compositions; a new key disposes the previous effect
        // and runs effect again.
        EffectsKt.DisposableEffect(key, effect, composer.runtime, 0);
    }

    static void spacer(Modifier modifier, Composer composer) {
        SpacerKt.Spacer(modifier, composer.runtime, 0);
    }

    static MeasurePolicy row(Arrangement.Horizontal arrangement, Alignment.Vertical alignment, Composer composer, int changed) {
        // Unlike most calls here, this one passes through the caller's changed flags; column below
        // does the same.
        return RowKt.rowMeasurePolicy(arrangement, alignment, composer.runtime, changed);
    }

    static MeasurePolicy column(Arrangement.Vertical arrangement, Alignment.Horizontal alignment, Composer composer, int changed) {
        return ColumnKt.columnMeasurePolicy(arrangement, alignment, composer.runtime, changed);
    }

    static void launchedEffect(Object key1, Object key2, Object key3, kotlin.jvm.functions.Function2 block, Composer composer) {
        // block is cancelled and relaunched whenever any of the three keys changes.
        EffectsKt.LaunchedEffect(key1, key2, key3, block, composer.runtime, 0);
    }

    static androidx.activity.compose.ManagedActivityResultLauncher rememberLauncher(
            androidx.activity.result.contract.ActivityResultContract contract, kotlin.jvm.functions.Function1 onResult, Composer composer) {
        // The launcher is remembered in the current composition, and onResult receives the
        // contract's output.
        return androidx.activity.compose.ActivityResultRegistryKt.rememberLauncherForActivityResult(contract, onResult, composer.runtime, 0);
    }
}
