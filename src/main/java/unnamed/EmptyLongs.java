/*
 * Provides EMPTY, a zero-length long array created once when the class is initialized.
 */
package unnamed;

public abstract class EmptyLongs {
    public static final long[] EMPTY;


    static {
        new LongsInitializer(0);
        long[] empty = new long[0];
        EMPTY = empty;
    }
}
