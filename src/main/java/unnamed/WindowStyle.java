/*
 * Passes a window's layout attributes to WindowHelper.applyAttributes, failing first with a
 * NullPointerException on a null window.
 */
package unnamed;

import android.view.Window;

public class WindowStyle extends WindowConfigurator {
    @Override
    public void apply(Window target) {
        target.getClass();
        WindowHelper.applyAttributes(target.getAttributes());
    }
}
