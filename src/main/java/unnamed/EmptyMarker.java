package unnamed;

/** The empty-slot marker, as some files name its type. */
public interface EmptyMarker {
}
