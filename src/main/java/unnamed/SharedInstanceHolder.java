/*
 * Builds one shared LazyInstance when the class loads. Its delegate is created only when
 * PlatformCheck.isSupported() is true, and is null otherwise.
 */
package unnamed;

public final class SharedInstanceHolder {
    public static final LazyInstance instance;

    static {
        LazyInstance holder = new LazyInstance((byte)19, false);
        holder.delegate = PlatformCheck.isSupported() ? holder.create() : null;
        instance = holder;
    }
}
