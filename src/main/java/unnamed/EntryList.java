package unnamed;

/** An enum's entries, as a list. */
public interface EntryList extends ItemList {
}
