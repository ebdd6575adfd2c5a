/*
 * Runs one suspending float action chosen by a type byte. Types 0 and 1 animate a QuickSettings
 * animatable to x. Any other type scrolls a Settings node vertically by x, through a suspend
 * function stored in its config.
 */
package unnamed

internal class FloatValueScope(
    private val target: Any,
    private val x: Float,
    private val type: Byte
) {
    suspend fun perform(): Any {
        when (type) {
            0.toByte(), 1.toByte() -> {
                val settings = target as QuickSettings
                // Type 0 uses the primary animatable and type 1 the secondary; if that one is
                // null, the method returns Unit without animating.
                val animatable = (if (type == 0.toByte()) settings.primaryAnimatable else settings.secondaryAnimatable)
                    ?: return Unit
                val spec = if (settings.skipAnimation) Colors.instantSpec else settings.animationSpec
                animatable.animateTo(x, spec)
                return Unit
            }
            else -> {
                val settings = target as Settings
                @Suppress("UNCHECKED_CAST")
                val scrollBy = settings.node.config.entries.get(SuspendKeys.key) as (suspend (FloatPair) -> FloatPair)?
                    ?: throw IllegalStateException("Required value was null.")
                // Checked cast; the value itself is not needed.
                settings.node.config.getValue(Keys.verticalScrollRange) as ScrollRange
                // Packs (0, x) into the pair's 64-bit value.
                val packed = (0.0f.toRawBits().toLong() shl 32) or (x.toRawBits().toLong() and 0xffffffffL)
                val result = scrollBy(FloatPair(packed))
                // Reads back the low 32 bits of the returned pair, the same component that carried
                // x.
                return Float.fromBits((result.packedValue and 0xffffffffL).toInt())
            }
        }
    }
}
