/*
 * Computes the encoded byte size of one map entry, treated as a small message with the key as
 * field 1 and the value as field 2. Each side adds its tag size, doubled for the group type, to a
 * payload size picked by the WireType ordinal. The payload size is a fixed width, a varint, a
 * zigzag varint or length-prefixed data. The constructor only packages the key type, the value
 * type and the entry factory into a MapEntryField.
 */
package unnamed;

public final class MapEntrySizer {
    public final MapEntryField wireSize;

    public MapEntrySizer(WireType keyType, WireType valueType, EntryFactory entryFactory) {
        this.wireSize = new MapEntryField(keyType, valueType, entryFactory, (byte) 10);
    }

    // Size of the key field (tag 1) plus the value field (tag 2).
    public static int entrySize(MapEntryField mapEntryField, Object key, Object value) {
        int keySize;
        int size;
        WireType wireType = (WireType) mapEntryField.keyType;
        // Starts at 1 because the Boolean case of the value switch assigns nothing, so a boolean
        // value takes this one-byte default.
        int valueSize = 1;
        int tagSize = CodedSizes.tagSize(1);
        GroupWireType groupWireType = WireType.GROUP;
        // Groups are written with a start and an end tag.
        if (wireType == groupWireType) {
            tagSize *= 2;
        }
        // The WireType ordinal picks the payload rule. Fixed-width cases only cast the key, so a
        // wrong type throws ClassCastException and a null key throws NullPointerException, and
        // then add a constant 8, 4 or 1.
        switch (wireType.ordinal()) {
            case 0:
                ((Double) key).getClass();
                keySize = 8;
                break;
            case 1:
                ((Float) key).getClass();
                keySize = 4;
                break;
            case 2:
                keySize = CodedSizes.varintSize(((Long) key).longValue());
                break;
            case 3:
                keySize = CodedSizes.varintSize(((Long) key).longValue());
                break;
            case 4:
                keySize = CodedSizes.varintSize(((Integer) key).intValue());
                break;
            case 5:
                ((Long) key).getClass();
                keySize = 8;
                break;
            case 6:
                ((Integer) key).getClass();
                keySize = 4;
                break;
            case 7:
                ((Boolean) key).getClass();
                keySize = 1;
                break;
            case 8:
                if (key instanceof CollectionSize) {
                    size = ((CollectionSize) key).size();
                    // Length-prefixed data costs the prefix plus the content. For example, a
                    // 200-byte payload whose prefix takes 2 bytes totals 202.
                    keySize = CodedSizes.int32Size(size) + size;
                    break;
                }
                keySize = CodedSizes.stringSize((String) key);
                break;
            case 9:
                // Case 9 counts the message body with no length prefix, while case 10 adds one.
                // The group type already had its tag doubled above.
                keySize = ((MessageSize) ((d0) key)).serializedSize(null);
                break;
            case 10:
                size = ((MessageSize) ((d0) key)).serializedSize(null);
                keySize = CodedSizes.int32Size(size) + size;
                break;
            case 11:
                if (key instanceof CollectionSize) {
                    size = ((CollectionSize) key).size();
                    keySize = CodedSizes.int32Size(size) + size;
                    break;
                } else {
                    size = ((byte[]) key).length;
                    keySize = CodedSizes.int32Size(size) + size;
                    break;
                }
            case 12:
                keySize = CodedSizes.int32Size(((Integer) key).intValue());
                break;
            case 13:
                keySize = CodedSizes.varintSize(((Integer) key).intValue());
                break;
            case 14:
                ((Integer) key).getClass();
                keySize = 4;
                break;
            case 15:
                ((Long) key).getClass();
                keySize = 8;
                break;
            case 16:
                int intValue = ((Integer) key).intValue();
                // Zigzag mapping keeps small negative numbers small. For -1, (-1 >> 31) is -1 and
                // (-1 << 1) is -2, and their XOR is 1. For 1 the result is 2.
                keySize = CodedSizes.int32Size((intValue >> 31) ^ (intValue << 1));
                break;
            case 17:
                long longValue = ((Long) key).longValue();
                keySize = CodedSizes.varintSize((longValue >> 63) ^ (longValue << 1));
                break;
            default:
                // Only reached by an ordinal outside 0 to 17, which then throws.
                throw new RuntimeException("There is no way to get here, but the compiler thinks otherwise.");
        }
        int keyTotal = tagSize + keySize;
        WireType wireType2 = (WireType) mapEntryField.valueType;
        // The value is always field number 2, and its tag is doubled for the group type just like
        // the key tag.
        int tagSize2 = CodedSizes.tagSize(2);
        if (wireType2 == groupWireType) {
            tagSize2 *= 2;
        }
        switch (wireType2.ordinal()) {
            case 0:
                ((Double) value).getClass();
                valueSize = 8;
                break;
            case 1:
                ((Float) value).getClass();
                valueSize = 4;
                break;
            case 2:
                valueSize = CodedSizes.varintSize(((Long) value).longValue());
                break;
            case 3:
                valueSize = CodedSizes.varintSize(((Long) value).longValue());
                break;
            case 4:
                valueSize = CodedSizes.varintSize(((Integer) value).intValue());
                break;
            case 5:
                ((Long) value).getClass();
                valueSize = 8;
                break;
            case 6:
                ((Integer) value).getClass();
                valueSize = 4;
                break;
            case 7:
                ((Boolean) value).getClass();
                // Nothing is assigned here, so valueSize keeps its initial 1.
                break;
            case 8:
                if (value instanceof CollectionSize) {
                    size = ((CollectionSize) value).size();
                    valueSize = CodedSizes.int32Size(size) + size;
                    break;
                }
                valueSize = CodedSizes.stringSize((String) value);
                break;
            case 9:
                valueSize = ((MessageSize) ((d0) value)).serializedSize(null);
                break;
            case 10:
                size = ((MessageSize) ((d0) value)).serializedSize(null);
                valueSize = CodedSizes.int32Size(size) + size;
                break;
            case 11:
                if (value instanceof CollectionSize) {
                    size = ((CollectionSize) value).size();
                    valueSize = CodedSizes.int32Size(size) + size;
                    break;
                } else {
                    size = ((byte[]) value).length;
                    valueSize = CodedSizes.int32Size(size) + size;
                    break;
                }
            case 12:
                valueSize = CodedSizes.int32Size(((Integer) value).intValue());
                break;
            case 13:
                valueSize = CodedSizes.varintSize(((Integer) value).intValue());
                break;
            case 14:
                ((Integer) value).getClass();
                valueSize = 4;
                break;
            case 15:
                ((Long) value).getClass();
                valueSize = 8;
                break;
            case 16:
                int intValue2 = ((Integer) value).intValue();
                valueSize = CodedSizes.int32Size((intValue2 >> 31) ^ (intValue2 << 1));
                break;
            case 17:
                long longValue2 = ((Long) value).longValue();
                valueSize = CodedSizes.varintSize((longValue2 >> 63) ^ (longValue2 << 1));
                break;
            default:
                throw new RuntimeException("There is no way to get here, but the compiler thinks otherwise.");
        }
        // For example, an Integer key 5 under case 4 with a Boolean value gives tagSize(1) + 1 +
        // tagSize(2) + 1, which is 4 when both tags take one byte.
        return valueSize + tagSize2 + keyTotal;
    }
}
