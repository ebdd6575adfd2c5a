package unnamed;

/**
 * A Provider whose value is obtained as a Resolved through resolve().
 */
public interface ValueSource extends Provider {
    Resolved resolve();
}
