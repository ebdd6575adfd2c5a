package unnamed;

/** A no-argument callback under its long name. */
public interface ActionCallback extends sn0 {
}
