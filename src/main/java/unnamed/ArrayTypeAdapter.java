/*
 * Converts Java arrays to and from JSON arrays and hands each element to a wrapping element
 * adapter built from the component type. Reading must collect the elements into a list before it
 * can size the result array. Writing walks the array reflectively, so primitive and object arrays
 * share one path.
 */
package unnamed;

import com.google.gson.Gson;

import java.lang.reflect.Array;
import java.util.ArrayList;

public final class ArrayTypeAdapter extends JsonTypeAdapter {
    public static final ArrayAdapterFactory FACTORY = new ArrayAdapterFactory();
    public final Class componentType;
    public final RuntimeTypeAdapter elementAdapter;

    public ArrayTypeAdapter(Gson context, JsonTypeAdapter componentTypeAdapter, Class componentType) {
        this.elementAdapter = new RuntimeTypeAdapter(context, componentTypeAdapter, componentType);
        this.componentType = componentType;
    }

    @Override
    public final Object read(JsonInput in) {
        // token 9 marks a JSON null
        if (in.peek() == 9) {
            in.nextNull();
            return null;
        }
        ArrayList list = new ArrayList();
        in.beginArray();
        while (in.hasNext()) {
            // Each element is read by the wrapper's delegate directly, while writing goes through
            // the wrapper's own write.
            list.add(this.elementAdapter.delegate.read(in));
        }
        in.endArray();
        int size = list.size();
        Class cls = this.componentType;
        // toArray can build a typed Object[] but not a primitive array. So with int.class a JSON
        // list [1, 2] becomes an int[2] filled one boxed value at a time, and an empty JSON array
        // gives a zero-length array.
        if (!cls.isPrimitive()) {
            return list.toArray((Object[]) Array.newInstance((Class<?>) cls, size));
        }
        Object array = Array.newInstance(cls, size);
        for (int i = 0; i < size; i++) {
            Array.set(array, i, list.get(i));
        }
        return array;
    }

    @Override
    public final void write(JsonOutput out, Object value) {
        if (value == null) {
            out.nullValue();
            return;
        }
        out.beginArray();
        // Array.getLength and Array.get also work on primitive arrays, boxing each element before
        // it reaches the element adapter.
        int length = Array.getLength(value);
        for (int i = 0; i < length; i++) {
            Object element = Array.get(value, i);
            this.elementAdapter.write(out, element);
        }
        out.endArray();
    }
}
