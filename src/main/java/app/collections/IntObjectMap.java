/*
 * Maps int keys to object values in one open-addressed table whose parallel arrays hold a used
 * flag, a key and a value per slot. A lookup starts at the sign-cleared key modulo the prime table
 * size and steps by a fixed probeStep until it meets the key or an unused slot, so a chain must
 * stay unbroken. put grows the table first once size reaches threshold, and remove repairs the
 * chain it cuts. The iterators read size and the arrays directly.
 */
package app.collections;

import java.io.Serializable;
import java.util.Iterator;

/**
 * Hash map (keys are integers).
 * 
 * @param <E> - type of value.
 */
public final class IntObjectMap<E> implements Serializable {

    int size;
    
    /**
     * Set together by allocate: for size 10 the table has nextPrime(10) = 11 slots, probeStep is
     * previousPrime(3) = 2 and threshold is (int)(8.25) = 8. The step is below the prime table
     * size, so a probe visits every slot.
     */
    private int tableSize;
    private int probeStep;
    private int threshold;    
   
    /**
     * Default serialization writes these arrays along with size and the table parameters.
     */
    boolean[] occupied;    
    
    int[] keys;
    
    E[] values;

    /**
     * Constructor.
     */
    public IntObjectMap() {
        this(10);
    }

    /**
     * Construct empty map with given initial size.
     * 
     * @param initialSize - initial size of map.
     */
    public IntObjectMap(final int initialSize) {                
        allocate(initialSize);
    }
    
    public final int[] keys() {
        final int[] array = new int[size];
        
        int c = 0;
        
        // Keys come out in slot order, not insertion order.
        for (int i = 0; i < occupied.length; i++) {
            if (occupied[i]) {
                array[c++] = keys[i];
            }
        }
        
        return array;
    }
    
    public final E remove(final int key) {
        E result = null;

        int idx = (key & 0x7FFFFFFF) % tableSize;

        while (occupied[idx]) {
            if (keys[idx] == key) {
                result = values[idx];
                occupied[idx] = false;
                size--;

                // reinsert adjacent
                int next = (idx + probeStep) % tableSize;
                // Lookups stop at the first unused slot, so each later entry of this chain is
                // lifted out and placed again from its own start slot; otherwise entries past the
                // freed slot would be lost to lookups.
                while (occupied[next]) {
                    final int l = keys[next];
                    
                    occupied[next] = false;
                    idx = (l & 0x7FFFFFFF) % tableSize;

                    while (occupied[idx]) {
                        idx = (idx + probeStep) % tableSize;
                    }

                    occupied[idx] = true;
                    keys[idx] = l;
                    values[idx] = values[next];

                    next = (next + probeStep) % tableSize;
                }

                break;
            }
            idx = (idx + probeStep) % tableSize;
        }

        return result;
    }

    @SuppressWarnings("unchecked")
    public final E put(final int key, final E val) {
        E result = null;

        int idx;

        // rehash
        if (size == threshold) {
            // Growth comes before the key check, so even replacing a key at size == threshold
            // doubles the table: 11 slots become nextPrime(22) = 23, step previousPrime(7) = 5,
            // threshold 17. allocate zeroes size, hence the restore below.
            final int tableSize0 = tableSize << 1;
            final int size0 = size;
            final boolean[] occupied0 = occupied;
            final int[] keys0 = keys;
            final E[] values0 = values;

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
                result = values[idx];
                values[idx] = val;
                return result;
            }

            idx = (idx + probeStep) % tableSize;
        }

        // Growth keeps size below threshold, which is itself below the table size, so the probe
        // above always ends at an unused slot.
        occupied[idx] = true;
        
        keys[idx] = key;
        values[idx] = val;
        
        size++;

        return result;
    }
    
    public final boolean containsKey(final int key) {
        boolean res = false;
        int idx = (key & 0x7FFFFFFF) % tableSize;
        
        while (occupied[idx]) {
           
            if (keys[idx] == key) {
                res = true;
                break;
            }
            
            idx = (idx + probeStep) % tableSize;
        }
        
        return res;
    }
    
    public final Object[] values() {
        int c = 0;
        final Object[] array = new Object[size]; 
        for (int i = 0; i < occupied.length; i++) {
            if (occupied[i]) {
                array[c++] = values[i];
            }
        }
        
        return array;
    }
    
    public final int size() {
        return size;
    }
    
    @SuppressWarnings("unchecked")
    public final E get(final int key) {
        E result = null;
        // Returns null both for a missing key and for a key mapped to null; containsKey tells the
        // two apart.
        int idx = (key & 0x7FFFFFFF) % tableSize;

        while (occupied[idx]) {
            if (keys[idx] == key) {
                result = values[idx];
                break;
            }

            idx = (idx + probeStep) % tableSize;
        }

        return result;
    }    
    
    public final boolean isEmpty() {
        return size == 0;
    }    
    
    @SuppressWarnings("unchecked")
    private void allocate(final int initialSize) {
        tableSize = PackedIntArray.nextPrime(initialSize);
        probeStep = Math.max(1, PackedIntArray.previousPrime(initialSize / 3));
        threshold = (int)(tableSize * 0.75);
        clear();
        keys = new int[tableSize];
        values = (E[]) new Object[tableSize];
    }
    
    /**
     * Resets only the used flags and size; the table size is kept, and old keys and values stay in
     * the arrays, ignored while their slots are unused.
     */
    public final void clear() {
        size = 0;
        occupied = new boolean[tableSize];
    }
    
    public final IntIterator keyIterator() {
        return new IntObjectMapKeyIterator(this);
    }

    public final Iterator<E> valueIterator() {
        return new IntObjectMapValueIterator(this);
    }
}
