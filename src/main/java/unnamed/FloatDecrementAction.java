/*
 * Subtracts each incoming Float from the f field of a shared s62 holder, then passes the updated
 * value to a wrapped do0 callback and returns Unit; both classId branches do the same work.
 */
package unnamed;

import kotlin.Unit;

public final class FloatDecrementAction implements do0 {
    public final byte classId;
    public final do0 $callback;
    public final s62 $worldSpaceYOffset;

    public FloatDecrementAction(s62 worldSpaceYOffset, do0 callback, byte classId) {
        this.classId = classId;
        this.$worldSpaceYOffset = worldSpaceYOffset;
        this.$callback = callback;
    }

    @Override
    public final Object i(Object delta) {
        do0 callback = this.$callback;
        s62 floatHolder = this.$worldSpaceYOffset;
        switch (classId) {
            case 0:
                float value = (Float) delta;
                // Example: with f at 10 and a delta of 2.5, f becomes 7.5 and the callback
                // receives 7.5. The holder keeps the running result between calls.
                floatHolder.f -= value;
                callback.i(Float.valueOf(floatHolder.f));
                return Unit.INSTANCE;
            default:
                float value2 = (Float) delta;
                floatHolder.f -= value2;
                callback.i(Float.valueOf(floatHolder.f));
                return Unit.INSTANCE;
        }
    }
}
