package unnamed;

/** A callback bound to a view model's method. */
public interface BoundFunction {
}
