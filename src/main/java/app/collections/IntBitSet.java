package app.collections;

import java.io.Serializable;

/**
 * Implements bit set data structure. I.e. it allow to store set of integers,
 * minimizing memory allocations.
 */
public final class IntBitSet implements Serializable {

    private int[] bits;

    /**
     * Create bit set of given size.
     * 
     * @param size
     *            - size of set.
     */
    public IntBitSet(final int size) {
        // One int per 32 values, rounded up. Size 33 allocates 2 ints, so indexes up to 63 are
        // accepted.
        bits = new int[(((size - 1) >>> 5) + 1)];
    }

    /**
     * Set value i in bit set to true.
     * 
     * @param i
     *            - value to set to true.
     */
    public final void set(final int i) {
        // i >>> 5 picks the word and i & 31 the bit in it.
        bits[i >>> 5] |= 1 << (i & 31);
    }

    /**
     * Get ith value in bit set.
     * 
     * @param i
     *            - value to get.
     * 
     * @return true for ith element in bit set.
     */
    public final boolean get(final int i) {
        return (bits[i >>> 5] & (1 << (i & 31))) != 0;
    }
}
