/*
 * Maps int keys to primitive long values in an open-addressed table of used flags, keys and
 * values, probed from the sign-cleared key modulo a prime table size in fixed steps. put grows the
 * table before inserting once size reaches threshold. get throws on a miss rather than returning a
 * value, so callers must know the key is present or catch NoSuchElementException.
 */
package app.collections;

import java.io.Serializable;
import java.util.NoSuchElementException;

/**
 * Hash map of int keys to long values.
 */
public final class IntToLongMap implements Serializable {
    
    /**
     * One instance made at class load is thrown on every miss, so each miss throws the same
     * object.
     */
    private static NoSuchElementException notFoundException = new NoSuchElementException("This is static exception, there is no stack trace available. It is thrown by get() method.");

    private int tableSize;
    private int probeStep;
    private int threshold;
    private int size;
   
    private boolean[] occupied;    
    
    private int[] keys;
    
    private long[] values;

        
    /**
     * Create hash table with default allocation size.
     */
    public IntToLongMap() {
        this(10);
    }

    public IntToLongMap(final int initialSize) {
        allocate(initialSize);
    }

    /**
     * clear resets size and the used flags here; for size 10 this yields 11 slots, step 2 and
     * threshold 8.
     */
    private void allocate(final int initialSize) {
        tableSize = PackedIntArray.nextPrime(initialSize);
        probeStep = Math.max(1, PackedIntArray.previousPrime(initialSize / 3));
        threshold = (int)(tableSize * 0.75);
        clear();
        keys = new int[tableSize];
        values = new long[tableSize];
    }

    public final long get(final int key) {
        int idx = (key & 0x7FFFFFFF) % tableSize;
        while (occupied[idx]) {
            if (keys[idx] == key) {
                return values[idx];
            }
            idx = (idx + probeStep) % tableSize;
        }
        throw notFoundException;
    }

    /**
     * Remove all elements ouf of data structure.
     */
    public final void clear() {
        size = 0;
        occupied = new boolean[tableSize];
    }

    /**
     * Returns true when an existing key's value was replaced and false when a new key was added.
     */
    public final boolean put(final int key, long val) {
        boolean result = false;

        int idx;

        // rehash
        if (size == threshold) {
            // Growth happens even when key is already present; allocate empties the map, so size
            // is restored after entries are re-placed.
            final int tableSize0 = tableSize << 1;
            final int size0 = size;
            final boolean[] occupied0 = occupied;
            final int[] keys0 = keys;
            final long[] values0 = values;

            allocate(tableSize0);

            for (int i = 0; i < occupied0.length; i++) {
                if (occupied0[i]) {
                    final int l = keys0[i];
                    idx = (l & 0x7FFFFFFF) % tableSize;

                    while (occupied[idx]) {
                        idx = (idx + probeStep) % tableSize;
                    }

                    occupied[idx] = true;
                    keys[idx] = l;
                    values[idx] = values0[i];
                }
            }
            // size has changed
            size = size0;
        }
        idx = (key & 0x7FFFFFFF) % tableSize;

        // check unique
        while (occupied[idx]) {
            if (keys[idx] == key) {
                values[idx] = val;
                return true;
            }

            idx = (idx + probeStep) % tableSize;
        }

        occupied[idx] = true;
        
        keys[idx] = key;
        values[idx] = val;
        
        size++;

        return result;
    }
}
