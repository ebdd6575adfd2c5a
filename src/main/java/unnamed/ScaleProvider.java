package unnamed;

/** Scales dp values to pixels. */
public interface ScaleProvider {
    float getScaleX();

    float getScaleY();

    /** A dp value in whole pixels, at the horizontal scale. */
    default int toPx(float dp) {
        return Math.round(dp * getScaleX());
    }
}
