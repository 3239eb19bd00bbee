/*
 * Maps long keys to object values in an open-addressed table of used flags, keys and values,
 * probed in fixed steps from a start slot modulo a prime table size until the key or an unused
 * slot appears. Only the low 31 bits of a key choose the start slot, so keys differing only above
 * them share a chain and are told apart by full comparison. put grows the table first at
 * threshold, and the key, value and entry iterators read the package-visible fields directly.
 */
package app.collections;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.Iterator;

/**
 * Hash map (keys are long values).
 * 
 * @param <E> - element type
 */
public final class LongObjectMap<E> implements Serializable {

    int size;
    
    private int tableSize;
    private int probeStep;
    private int threshold;
    
    boolean[] occupied;    
    
    long[] keys;
    
    E[] values;
    
    /**
     * Default constructor.
     */
    public LongObjectMap() {
        this(10);
    }

    /**
     * Create a new hash map with given initial size of allocation.
     * 
     * @param initialSize
     *            - initial size of allocation.
     */
    public LongObjectMap(final int initialSize) {                
        allocate(initialSize);
    }
    
    public final int size() {
        return size;
    }
    
    /**
     * With entries, a new array of src's component type and exactly size in length is filled in
     * slot order; with none, src itself is returned and, if it has any room, src[0] is set to
     * null. An ArrayStoreException results if a value does not fit the component type.
     */
    public final <T>  T[] toArray(final T[] src) {
        final T[] array;
        
        if (size > 0) {
            array = (T[]) Array.newInstance(src.getClass().getComponentType(), size);
        } else {
           array = src;
        }
        
        int c = 0;
        
        for (int i = 0; i < occupied.length; i++) {
            if (occupied[i]) {
                array[c++] = (T) values[i];
            }
        }
        
        if (array.length > size) {
            array[size] = null;
        }
        
        return array;
    }
    
    /**
     * For size 10 this gives 11 slots, step previousPrime(3) = 2 and threshold 8; size is zeroed,
     * which the rehash in put undoes.
     */
    private void allocate(final int initialSize) {
        tableSize = PackedIntArray.nextPrime(initialSize);
        probeStep = Math.max(1, PackedIntArray.previousPrime(initialSize / 3));
        threshold = (int)(tableSize * 0.75);
        size = 0;
        occupied = new boolean[tableSize];
        keys = new long[tableSize];
        values = (E[]) new Object[tableSize];
    }
    
    public final boolean containsKey(final long key) {
        boolean res = false;
        // Masking with 0x7FFFFFFFL keeps the low 31 bits, so the index is non-negative and fits in
        // an int after the modulo.
        int idx = (int)((key & 0x7FFFFFFFL) % tableSize);
        
        while (occupied[idx]) {
           
            if (keys[idx] == key) {
                res = true;
                break;
            }
            
            idx = (idx + probeStep) % tableSize;
        }
        
        return res;
    }

    public final E put(final long key, final E val) {
        E result = null;

        int idx;

        // rehash
        if (size == threshold) {
            // Growth runs before the key is checked, so replacing an existing key at the threshold
            // still doubles the table.
            final int tableSize0 = tableSize << 1;
            final int size0 = size;
            final boolean[] occupied0 = occupied;
            final long[] keys0 = keys;
            final E[] values0 = values;

            allocate(tableSize0);
            
            for (int i = 0; i < occupied0.length; i++) {
                if (occupied0[i]) {
                    final long l = keys0[i];
                    idx = (int)((l & 0x7FFFFFFFL) % tableSize);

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
        idx = (int)((key & 0x7FFFFFFFL) % tableSize);

        // check unique
        while (occupied[idx]) {
            // For an existing key the value is replaced and the old one returned; size is
            // unchanged.
            if (keys[idx] == key) {
                result = values[idx];
                values[idx] = val;
                return result;
            }

            idx = (idx + probeStep) % tableSize;
        }

        occupied[idx] = true;
        keys[idx] = key;
        values[idx] = val;
        size++;

        return result;
    }

    public final LongIterator keyIterator() {
        return new LongObjectMapKeyIterator(this);
    }

    public final E get(final long key) {
        E result = null;
        // null means either a missing key or a key mapped to null; containsKey separates them.
        int idx = (int)((key & 0x7FFFFFFFL) % tableSize);

        while (occupied[idx]) {
            if (keys[idx] == key) {
                result = values[idx];
                break;
            }

            idx = (idx + probeStep) % tableSize;
        }

        return result;
    }

    public final Iterator<E> valueIterator() {
        return new LongObjectMapValueIterator(this);
    }
    
    public final Iterator<LongObjectMapEntry> entryIterator() {
        return new LongObjectMapEntryIterator(this);
    }
}
