package unnamed;

/** The empty-slot marker's type under its short name. */
public interface la {
}
