package unnamed;

/** A one-argument callback (do0) under the name the schedule screen gives it. */
public interface UnaryCallback extends ValueCallback, Callback2 {
}
