package unnamed;

/** A function value; the content of a lazy list is one. */
public interface Callback extends kotlin.Function<Object> {
}
