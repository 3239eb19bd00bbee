package app.collections;

import java.util.Arrays;

/**
 * A custom List data structure for primitive Long values.
 */
public final class LongList {

    /**
     * Only the first size slots hold elements; the rest is spare capacity.
     */
    private long[] values;
    private int size;

    /**
     * Constructor.
     */
    public LongList() {
        this(10);
    }

    /**
     * Constructor that lets you provide an initial capacity in the constructor.
     * 
     * @param initialCapacity - initial capacity of the list.
     */
    public LongList(final int initialCapacity) {
        values = new long[initialCapacity];
        size = 0;
    }

    /**
     * Return the number of elements in the list.
     * 
     * @return Size of the list.
     */
    public final int size() {
        return this.size;
    }

    /**
     * Get the i-th element from the list.
     * 
     * @param index
     *            - the position you want to get element from.
     * @return - Element at the provided position.
     */
    public final long get(final int index) {
        // Checked against size, not capacity, so spare slots are never readable.
        if (index < 0 || index >= this.size) {
            throw new ArrayIndexOutOfBoundsException(index);
        }

        return values[index];
    }

    /**
     * Add an element to the list.
     * 
     * @param value
     *            - the value to add.
     */
    public final void add(final long value) {
        final int cpacity = values.length;
        final int newSize = size + 1;

        if (newSize > cpacity) {
            final long[] oldValues = values;
            // Grows by half plus one: capacity 10 becomes 16, and 0 becomes 1.
            final int newCapacity = cpacity * 3 / 2 + 1;
            values = new long[newCapacity < newSize ? newSize : newCapacity];

            System.arraycopy(oldValues, 0, values, 0, size);
        }

        values[size++] = value;
    }

    /**
     * Get the list as a primitive array.
     * 
     * @return The list as a primitive array.
     */
    public final long[] toArray() {
        // Returns a copy trimmed to size.
        final long[] res = new long[this.size];

        System.arraycopy(values, 0, res, 0, this.size);

        return res;
    }

    /**
     * Get the last element from the list.
     * 
     * @return Last element from the list.
     */
    public final long last() {
        // There is no size check here, so on an empty list the array access at -1 throws.
        return values[this.size - 1];
    }

    /**
     * Get the first element from the list.
     * 
     * @return - First element from the list.
     */
    public final long first() {
        if (this.size == 0) {
            throw new ArrayIndexOutOfBoundsException();
        }

        return values[0];
    }

    public final void sort() {
        // Sorts only the first size elements, ascending.
        Arrays.sort(values, 0, this.size);
    }
}
