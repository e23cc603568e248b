/*
 * Presents either a queue of Integer values or a Kotlin TransformingSequence as one Iterator,
 * choosing the behaviour on every call by switching on kind. The constructor shown sets kind to 1
 * and keeps the sequence's own iterator, so hasNext and next pass straight through to that
 * iterator.
 */
package app.group;

import java.util.Iterator;
import java.util.Queue;

// Kind 0 drains a queue; any other kind maps each element of the wrapped sequence.
public final class CompositeIterator implements Iterator, kotlin.jvm.internal.markers.KMappedMarker {
    public final int kind;
    public final Object source;
    public final Object iterator;

    
    public CompositeIterator(kotlin.sequences.TransformingSequence sequence) {
        kind = 1;
        source = sequence;

        iterator = sequence.iterator();

    }

    
    @Override
    public final boolean hasNext() {
        int currentKind = kind;
        Object obj = iterator;
        switch (currentKind) {
            case 0:
                return !((Queue) obj).isEmpty();

            default:
                return ((Iterator) obj).hasNext();
        }
    }

    @Override
    public final Object next() {
        int currentKind = kind;
        Object obj = iterator;
        switch (currentKind) {
            case 0:
                // Queue.remove takes the head and throws NoSuchElementException when the queue is
                // empty. A null element is then rejected, and an element that is not an Integer
                // fails the cast.
                Object remove = ((Queue) obj).remove();
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(remove, "remove(...)");
                return (Integer) remove;
            default:
                kotlin.sequences.TransformingSequence sequence = (kotlin.sequences.TransformingSequence) source;
                return ((Iterator) obj).next();
        }
    }

    /**
     * Both kinds refuse removal, so the iterator is read-only whichever source it wraps.
     */
    @Override
    public final void remove() {
        switch (kind) {
            case 0:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");

            default:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
        }
    }
}
