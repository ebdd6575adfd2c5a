/*
 * Iterates over the lines of a character sequence, splitting at "\n", "\r" or "\r\n" and leaving
 * the separators out. hasNext finds the next line boundary and caches it, and next returns that
 * slice and moves start past the separator. Text ending in a separator yields a final empty line:
 * "a\n" gives "a" and then "". Empty text gives one empty line.
 */
package unnamed;

import java.util.Iterator;

public final class LineIterator implements Iterator, ObjectCollection {
    public final CharSequence text;
    /**
     * 0 means the next line is not yet located, 1 means it is located and ready, and 2 means the
     * iteration is finished.
     */
    public byte state;
    public int start;
    public int end;
    /**
     * Holds 1 or 2 for a found separator, and -1 after the last line has been located.
     */
    public int separatorLength;

    public LineIterator(CharSequence text) {
        this.text = text;
    }

    @Override
    public final boolean hasNext() {
        byte s = state;
        if (s != 0) {
            return s == 1;
        }

        int sepLen = separatorLength;
        // A negative length comes only from the last line, so the next call ends the iteration.
        if (sepLen < 0) {
            state = 2;
            return false;
        } else {
            CharSequence text = this.text;
            int endIndex = text.length();
            // -1 marks the last line, which has no separator after it
            byte newState = -1;
            for (int i = start, length = text.length(); i < length; i++) {
                char c = text.charAt(i);
                if (c == '\n' || c == '\r') {
                    endIndex = i;
                    newState = 1;
                    if (c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n') {
                        newState = 2;
                    }
                    break;
                }
            }

            state = 1;
            separatorLength = newState;
            end = endIndex;
            return true;
        }
    }

    @Override
    public final Object next() {
        if (hasNext()) {
            state = 0;
            int myEnd = end;
            int myStart = start;
            // For "a\r\nb", the first call returns "a" and sets start to 1 + 2 = 3. The next call
            // returns "b" and stores a separator length of -1.
            start = myEnd + separatorLength;
            return text.subSequence(myStart, myEnd).toString();
        } else {
            ThrowHelper.throwNoSuchElement();
            return null;
        }
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
