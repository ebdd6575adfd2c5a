/*
 * A horizontal arrangement that places children with a fixed gap and shrinks the gap so that
 * children stay within totalSize. It then shifts the whole block by the alignment's horizontal
 * bias within the space left over, mirroring the layout for right-to-left. equals and hashCode are
 * based on the spacing and the alignment.
 */
package unnamed;

import androidx.compose.ui.Alignment;
import androidx.compose.ui.BiasAlignment;
import androidx.compose.ui.unit.LayoutDirection;

public final class SpacedAlignedArrangement implements ArrangementHorizontal, SpacingProvider {
    public final float spacing;
    public final Alignment alignment;
    /**
     * Always equal to spacing; getEffectiveSpacing reports it.
     */
    public final float effectiveSpacing;

    public SpacedAlignedArrangement(float spacing, Alignment alignment) {
        this.spacing = spacing;
        this.alignment = alignment;
        this.effectiveSpacing = spacing;
    }

    @Override
    public final float getEffectiveSpacing() {
        return this.effectiveSpacing;
    }

    @Override
    public final void arrange(ScaleProvider density, int totalSize, int[] sizes, LayoutDirection layoutDirection, int[] outPositions) {
        // With no children, outPositions is left untouched.
        if (sizes.length != 0) {
            int spacingPx = density.toPx(this.spacing);

            int occupiedSize = 0;
            int currentSpacing = 0;
            boolean cond;
            cond = layoutDirection == LayoutDirection.Rtl;
            // Right-to-left placement runs from the right edge. For totalSize 100, sizes [20, 30]
            // and a gap of 10, positions become 80 and 40, totalSize ends at 30, and the free
            // space is 40.
            if (cond) {
                int index = 0;

                for (int i = 0; i < sizes.length; i++) {
                    // The position is clamped at 0, and the gap is cut to the room still left on
                    // the left.
                    outPositions[index] = Math.max(0, totalSize - sizes[i]);
                    currentSpacing = Math.min(spacingPx, outPositions[index]);
                    totalSize = outPositions[index] - currentSpacing;
                    index++;
                }

                occupiedSize = totalSize + currentSpacing;
            } else {
                int index = 0;

                // Left-to-right placement: each child starts after the previous gap but never past
                // totalSize minus its size. For 100, [20, 30] and a gap of 10, positions are 0 and
                // 30, and the free space becomes 100 - (70 - 10) = 40.
                for (int size : sizes) {
                    outPositions[index] = Math.min(occupiedSize, totalSize - size);
                    currentSpacing = Math.min(spacingPx, totalSize - outPositions[index] - size);
                    occupiedSize = outPositions[index] + size + currentSpacing;
                    index++;
                }

                occupiedSize = totalSize - (occupiedSize - currentSpacing);
            }

            // occupiedSize now holds the free space. When no space is left, positions stay as
            // placed.
            if (occupiedSize > 0) {
                boolean cond2;
                cond2 = layoutDirection == LayoutDirection.Ltr;
                // The alignment must be a BiasAlignment, or this cast throws. The bias is negated
                // for right-to-left so that the start side follows the layout direction.
                float horizontalBias = ((BiasAlignment) this.alignment).getHorizontalBias();
                float bias = cond2 ? horizontalBias : -horizontalBias;
                // With centre bias 0 and free space 40, the offset is round(1 × 20) = 20, so
                // left-to-right positions become 20 and 50.
                int scaledOffset = Math.round((1.0F + bias) * ((float)occupiedSize / 2.0F));
                // Right-to-left blocks start flush right, so the offset is moved left by the free
                // space. Centre gives 20 - 40 = -20, turning 80 and 40 into 60 and 20.
                if(cond) {
                    scaledOffset -= occupiedSize;
                }

                if (scaledOffset != 0) {
                    int i = 0;

                    for (int n = outPositions.length; i < n; ++i) {
                        outPositions[i] += scaledOffset;
                    }
                }
            }

        }
    }

    @Override
    public final void arrangeLtr(ScaleProvider density, int totalSize, int[] sizes, int[] outPositions) {
        this.arrange(density, totalSize, sizes, LayoutDirection.Ltr, outPositions);
    }

    @Override
    public final String toString() {
        return "Arrangement#spacedAligned(" + DpUtils.format(this.spacing) + ", " + this.alignment + ')';
    }

    @Override
    public final boolean equals(Object o) {
        boolean res = true;
        if (this == o) {
            return res;
        } else if (!(o instanceof SpacedAlignedArrangement)) {
            return false;
        } else {
            SpacedAlignedArrangement other = (SpacedAlignedArrangement)o;
            // Spacing is compared through DpUtils.isEqual rather than with ==.
            if (!DpUtils.isEqual(this.spacing, other.spacing)) {
                return false;
            } else {
                Alignment thisAlignment = this.alignment;
                Alignment otherAlignment = other.alignment;
                // Alignments are compared by reference, so equal but distinct alignment objects
                // make two arrangements unequal.
                return thisAlignment == otherAlignment;
            }
        }
    }

    @Override
    public final int hashCode() {
        int spacingHash = Float.hashCode(this.spacing);
        return StringFormat.combine(spacingHash * 31, 31, true) + this.alignment.hashCode();
    }
}
