package unnamed;

import androidx.compose.ui.ComposedModifierKt;

public final class ComposedModifiers {
    private ComposedModifiers() {
    }

    /** The modifier with its composed parts resolved for the current composition. */
    public static ComposeModifier materialize(Composer composer, si1 modifier) {
        return new ModifierValue(ComposedModifierKt.materializeModifier(composer.runtime, modifier));
    }
}
