/*
 * Reports a fixed scale of 1.0 on both axes, which leaves sizes unchanged.
 */
package unnamed;

public final class UnitScale implements ScaleProvider {
    @Override
    public final float getScaleX() {
        return 1.0f;
    }

    @Override
    public final float getScaleY() {
        return 1.0f;
    }
}
