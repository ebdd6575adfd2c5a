/*
 * Wraps one color provider in a final field and shows it only through that field and toString.
 */
package unnamed;

public final class BackgroundModifier implements qq0 {
    public final wp colorProvider;

    public BackgroundModifier(wp colorProvider) {
        this.colorProvider = colorProvider;
    }

    @Override
    public final String toString() {
        return "BackgroundModifier(colorProvider=" + this.colorProvider + ")";
    }
}
