/*
 * Stores objects in an array addressed by masking a long index with length minus one; grow swaps
 * in a larger array and keeps entries at their masked positions.
 */
package app.state2;

public final class RingBuffer extends U4.a_2 {
    public final int capacity;
    public Object[] buffer;
    public int size;

    public long head0;

    public long tail0;

    public RingBuffer(int capacity, int bufferSize, S4.a_2 overflow) {
        this.capacity = capacity;
    }

    public long getAvailableCount() {
        return Math.min(tail0, head0);
    }

    // Copies the live entries into a new power-of-two sized array.
    public Object[] grow(int capacity, int newCapacity, Object[] oldBuffer) {
        if (newCapacity <= 0) {
            throw new IllegalStateException("Buffer size overflow");
        }

        Object[] current = new Object[newCapacity];
        buffer = current;

        if (oldBuffer == null) {
            return current;
        }

        long availableIndex = getAvailableCount();

        for (int context = 0; context < capacity; ++context) {
            int index = (int)(((long)context) + availableIndex);
            // Masking needs power-of-two lengths: from start 6 with four entries, old slots 2, 3,
            // 0, 1 of a length-4 array move to slots 6, 7, 0, 1 of a length-8 one.
            current[index & newCapacity - 1] = oldBuffer[index & oldBuffer.length - 1];
        }

        return current;
    }
}
