/*
 * Stores a set of ints in an open-addressed table of used flags and keys, probed from the
 * sign-cleared value modulo a prime table size in fixed steps until the value or an unused slot is
 * found. add doubles the table once size reaches threshold, re-placing every stored value, before
 * it checks for the value. There is no removal, so chains never gain gaps.
 */
package app.collections;

import java.io.Serializable;

/**
 * Set of int values based on hash table data structure.
 */
public final class IntSet implements Serializable {   


    private int tableSize;
    private int probeStep;
    private int threshold;
    private int size;
    
    private boolean[] occupied;    
    
    private int[] keys;

    /**
     * Default constructor.
     * 
     */
    public IntSet() {
        this(10);
    }

    /**
     * Constructor.
     * 
     * @param initialSize
     *            - minimal number of allocated elements in internal table.
     */
    public IntSet(final int initialSize) {
        allocate(initialSize);
    }

    /**
     * For initial size 10 this gives 11 slots, step previousPrime(3) = 2 and threshold 8; it also
     * empties the set, so add must restore size after re-placing.
     */
    private void allocate(final int initialSize) {
        tableSize = PackedIntArray.nextPrime(initialSize);
        probeStep = Math.max(1, PackedIntArray.previousPrime(initialSize / 3));
        threshold = (int)(tableSize * 0.75);
        size = 0;
        occupied = new boolean[tableSize];
        keys = new int[tableSize];
    }

    public final boolean add(final int val) {
        boolean result = false;

        int idx;

        // rehash
        if (size == threshold) {
            // Runs even if val is already present, so a duplicate add at the threshold still grows
            // the table.
            final int tableSize0 = tableSize << 1;
            final int size0 = size;
            final boolean[] occupied0 = occupied;
            final int[] keys0 = keys;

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
                }
            }
            // size has changed
            size = size0;
        }
        idx = (val & 0x7FFFFFFF) % tableSize;

        // check unique
        while (occupied[idx]) {
            // A value already present leaves the set unchanged and add returns false.
            if (keys[idx] == val) {
                return result;
            }

            idx = (idx + probeStep) % tableSize;
        }

        occupied[idx] = true;
        keys[idx] = val;
        size++;

        result = true;
        return result;
    }
    
        
    /**
     * Values come out in slot order, not insertion order.
     */
    public final int[] toArray() {
        final int[] array = new int[size];
        
        int c = 0;
        
        for (int i = 0; i < occupied.length; i++) {
            if (occupied[i]) {
                array[c++] = keys[i];
            }
        }
        
        return array;
    }

    public final boolean contains(final int val) {
        boolean result = false;
        int idx = (val & 0x7FFFFFFF) % tableSize;

        while (occupied[idx]) {
            if (keys[idx] == val) {
                result = true;
                break;
            }

            idx = (idx + probeStep) % tableSize;
        }

        return result;
    }
}
