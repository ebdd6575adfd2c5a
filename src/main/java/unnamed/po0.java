package unnamed;

/** A Kotlin function value. */
public interface po0 extends Callback {
}
