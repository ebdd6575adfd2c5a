package unnamed

class BitmaskIterator(
    private val ranges: SparseLongSet
) : suspend (ValueYielder) -> Unit {

    override suspend fun invoke(scope: ValueYielder) {
        val words = ranges.words
        // Values come in order: explicit words, then from to from + 63, then from + 64 to from +
        // 127.
        if (words != null) {
            for (value in words) {
                scope.yieldValue(value)
            }
        }

        // Lower mask: bit j stands for from + j
        if (ranges.to != 0L) {
            for (j in 0..63) {
                if ((ranges.to and (1L shl j)) != 0L) {
                    scope.yieldValue(ranges.from + j)
                }
            }
        }

        // Upper mask: bit j stands for from + j + 64
        if (ranges.all == 0L) return
        for (j in 0..63) {
            if (((1L shl j) and ranges.all) != 0L) {
                scope.yieldValue(ranges.from + j + 64L)
            }
        }
    }
}
