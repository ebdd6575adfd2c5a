/*
 * Callback type whose single method i takes one value and returns a result.
 */
package unnamed;

public abstract interface do0 extends po0 {
    public abstract Object i(Object value);
}
