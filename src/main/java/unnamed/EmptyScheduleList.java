/*
 * A stateless singleton whose every index lookup returns the same singleton and whose iterator
 * comes from ve0.f.
 */
package unnamed;

import java.util.Iterator;

public final class EmptyScheduleList implements ItemIterable, ListAccess {
    public static final EmptyScheduleList EMPTY = new EmptyScheduleList();

    @Override
    public final ItemIterable get(int i) {
        return EMPTY;
    }

    @Override
    public final Iterator iterator() {
        return ve0.f;
    }
}
