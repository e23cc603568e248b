/*
 * Walks one of eight container shapes (an indexed collection, a ViewGroup's children, byte, int,
 * long or short arrays, a sized indexed source, or an object array) through a single Iterator
 * picked by the kind code. Each method switches on kind, casts container to the matching type, and
 * reads or moves the shared index cursor. Primitive elements come back boxed in ByteValue,
 * IntValue, LongValue or ShortValue wrappers. Only the ViewGroup kind supports remove, and every
 * other kind rejects it.
 */
package app.iterators;

import android.view.View;
import android.view.ViewGroup;

import java.util.Iterator;
import java.util.NoSuchElementException;

import markers.Indexable;
import runtime.NullChecks;
import sources.SizedIndexedSource;
import values.ByteValue;
import values.IntValue;
import values.LongValue;
import values.ShortValue;

/**
 * Kind codes: 0 indexed collection, 1 ViewGroup, 2 byte[], 3 int[], 4 long[], 5 short[], 6
 * SizedIndexedSource. Any other code, including the 7 set by the Object[] constructor, is treated
 * as Object[].
 */
public class ContainerIterator implements Iterator, Indexable {

    /** Selects which kind of container {@link #container} holds. */
    public final int kind;

    /**
     * Held as Object and cast on every call, so its runtime type must match kind or the casts
     * throw ClassCastException.
     */
    public final Object container;

    /** Position of the next element to return. */
    public int index;

    /**
     * Takes kind and container unchecked and starts index at 0. Unlike the array constructors
     * below, it does no null check, so a null container fails only on first use, with a
     * NullPointerException.
     */
    public ContainerIterator(int kind, Object container) {
        this.kind = kind;
        this.container = container;
    }

    /**
     * Compares the cursor against the container's current length or count, so a ViewGroup or
     * source that grows or shrinks between calls is measured at its present size.
     */
    @Override // java.util.Iterator
    public final boolean hasNext() {
        switch (this.kind) {
            case 0:
                return this.index < ((IndexedCollection) this.container).size();
            case 1:
                return this.index < ((ViewGroup) this.container).getChildCount();
            case 2:
                return this.index < ((byte[]) this.container).length;
            case 3:
                return this.index < ((int[]) this.container).length;
            case 4:
                return this.index < ((long[]) this.container).length;
            case 5:
                return this.index < ((short[]) this.container).length;
            case 6:
                return this.index < ((SizedIndexedSource) this.container).count();
            default:
                return this.index < ((Object[]) this.container).length;
        }
    }

    /**
     * Returns the element at index and advances index by one. How an exhausted container is
     * reported differs by kind, as the branches below show.
     */
    @Override // java.util.Iterator
    public final Object next() {
        switch (this.kind) {
            case 0:
                Object source = this.container;
                int position = this.index;
                this.index = position + 1;
                return ((IndexedCollection) source).elementAt(position);
            case 1:
                // getChildAt gives null for an out-of-range position. The cursor is still advanced
                // before the IndexOutOfBoundsException, so a failed call moves index past the end.
                View childAt = ((ViewGroup) this.container).getChildAt(this.index);
                int childIndex = this.index;
                this.index = childIndex + 1;
                if (childAt != null) {
                    return childAt;
                }
                throw new IndexOutOfBoundsException();
            case 2:
                int byteIndex = this.index;
                byte[] bytes = (byte[]) this.container;
                // Bounds are checked before advancing, so an exhausted array leaves index
                // unchanged and the message carries that index, for example "4" for a four-element
                // array. The int, long and short branches below work the same way.
                if (byteIndex < bytes.length) {
                    this.index = byteIndex + 1;
                    byte byteValue = bytes[byteIndex];
                    return new ByteValue(byteValue);
                }
                throw new NoSuchElementException(String.valueOf(this.index));
            case 3:
                int intIndex = this.index;
                int[] ints = (int[]) this.container;
                if (intIndex < ints.length) {
                    this.index = intIndex + 1;
                    int intValue = ints[intIndex];
                    return new IntValue(intValue);
                }
                throw new NoSuchElementException(String.valueOf(this.index));
            case 4:
                int longIndex = this.index;
                long[] longs = (long[]) this.container;
                if (longIndex < longs.length) {
                    this.index = longIndex + 1;
                    long longValue = longs[longIndex];
                    return new LongValue(longValue);
                }
                throw new NoSuchElementException(String.valueOf(this.index));
            case 5:
                int shortIndex = this.index;
                short[] shorts = (short[]) this.container;
                if (shortIndex < shorts.length) {
                    this.index = shortIndex + 1;
                    short shortValue = shorts[shortIndex];
                    return new ShortValue(shortValue);
                }
                throw new NoSuchElementException(String.valueOf(this.index));
            case 6:
                // Reuses hasNext, which compares index with count(), before advancing.
                if (hasNext()) {
                    Object indexedSource = this.container;
                    int sourceIndex = this.index;
                    this.index = sourceIndex + 1;
                    return ((SizedIndexedSource) indexedSource).get(sourceIndex);
                }
                throw new NoSuchElementException();
            default:
                try {
                    Object array = this.container;
                    int arrayIndex = this.index;
                    this.index = arrayIndex + 1;
                    return ((Object[]) array)[arrayIndex];
                } catch (ArrayIndexOutOfBoundsException e) {
                    // Undoes the advance made above, so a failed call leaves index where it was,
                    // as the primitive-array branches do.
                    this.index--;
                    throw new NoSuchElementException(e.getMessage());
                }
        }
    }

    @Override // java.util.Iterator
    public final void remove() {
        switch (this.kind) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            case 1:
                ((ViewGroup) this.container).removeViewAt(--this.index);
                return;
            case 2:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            case 3:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            case 4:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            case 5:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            case 6:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }

    /**
     * Object[] arrays get kind 7, which only the default branches handle. The null check throws
     * before container is assigned, and the primitive constructors below follow the same pattern
     * with kinds 2 to 5.
     */
    public ContainerIterator(Object[] array) {
        this.kind = 7;
        NullChecks.checkNotNullParameter(array, "array");
        this.container = array;
    }

    public ContainerIterator(byte[] array) {
        this.kind = 2;
        NullChecks.checkNotNullParameter(array, "array");
        this.container = array;
    }

    public ContainerIterator(int[] array) {
        this.kind = 3;
        NullChecks.checkNotNullParameter(array, "array");
        this.container = array;
    }

    public ContainerIterator(long[] array) {
        this.kind = 4;
        NullChecks.checkNotNullParameter(array, "array");
        this.container = array;
    }

    public ContainerIterator(short[] array) {
        this.kind = 5;
        NullChecks.checkNotNullParameter(array, "array");
        this.container = array;
    }
}
