package unnamed;

import androidx.compose.ui.unit.TextUnitKt;

public final class Units {
    private Units() {
    }

    /** A size in sp, packed as Compose passes it. */
    public static long sp(int value) {
        return TextUnitKt.getSp(value);
    }
}
