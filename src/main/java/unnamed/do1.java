/*
 * Immutable value wrapping a non-null wn1 event. Equality and the hash depend only on that event,
 * and the text form always reports direction -1.
 */
package unnamed;

public final class do1 extends yt0 {
    public final wn1 g;

    public do1(wn1 latestEvent) {
        super();
        if (latestEvent == null) {
            throw new NullPointerException();
        }
        this.g = latestEvent;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        return other != null && do1.class == other.getClass() && i11.k(this.g, ((do1) other).g);
    }

    @Override
    public final int hashCode() {
        // The hash is the event's hash minus 31, which stays consistent with equals because both
        // depend only on g.
        return this.g.hashCode() - 31;
    }

    @Override
    public final String toString() {
        return "InProgress(latestEvent=" + this.g + ", direction=-1)";
    }
}
