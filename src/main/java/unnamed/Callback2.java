package unnamed;

/** A one-argument callback, as the schedule block takes it. */
public interface Callback2 extends do0 {
}
