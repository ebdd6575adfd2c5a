/*
 * A javax.inject Provider that also exposes resolve(), which returns a Resolved value.
 */
package unnamed;

import javax.inject.Provider;

public interface ValueSource extends Provider {
    Resolved resolve();
}
