/*
 * A marker type that joins java.util.List and ObjectCollection and adds no members.
 */
package unnamed;

import java.util.List;

public interface ItemList extends List, ObjectCollection {
}
