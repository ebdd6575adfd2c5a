package unnamed;

import java.util.AbstractList;

/** An enum's constants as a read-only list. */
final class EnumEntryList extends AbstractList implements EntryList {
    private final Object[] values;

    EnumEntryList(Object[] values) {
        this.values = values;
    }

    @Override
    public Object get(int index) {
        return values[index];
    }

    @Override
    public int size() {
        return values.length;
    }
}
