package app.collections;

/**
 * Implementation of int array with packed values. That is, it allocates needed
 * amount of memory so that not all 32 bits are allocated.
 */
public final class PackedIntArray {

    private byte[] data; //buffered bytes of packed ints.
    private byte width; //bit width for packed ints.
    private byte shift; //number of low-order bits dropped from each value.

    /**
     * Create empty list where the upper minWidth bits of all values are
     * unused.
     * 
     * @param size - number of elements to reserve memory for.
     * @param minWidth - number of unused upper bits.
     */
    public PackedIntArray(final int size, final int minWidth) {
        // Elements get 32 - minWidth bits and no shift, so every value must fit in the low bits.
        // For example, minWidth 20 gives 12-bit elements.
        allocate(size, 32 - minWidth, 0);
    }

    /**
     * Construct list from buffer.
     * 
     * @param buf - buffered packed int values.
     */
    public PackedIntArray(final byte[] buf) {
        // Uses buf without copying. Bytes 0 and 1 must hold width and shift in the layout allocate
        // writes.
        data = buf;
        width = buf[0];
        shift = buf[1];
    }

    /**
     * Construct a packed list from source not-packed list.
     * 
     * @param src - source.
     * @param size - number of elements to pack.
     */
    public PackedIntArray(final int[] src, final int size) {
        // OR of all values. Its highest and lowest set bits bound every value, so one width and
        // shift fit them all.
        int bits = 0;

        for (int i = 0; i < size; i++) {
            bits |= src[i];
        }

        int leadingZeros;
        for (leadingZeros = 0; leadingZeros < 32; leadingZeros++) {
            if ((((1 << (32 - leadingZeros - 1)) & bits)) != 0) {
                break;
            }
        }

        int trailingZeros;
        // Bounded by 32 - leadingZeros, so all-zero input gives width 0 and shift 0.
        for (trailingZeros = 0; trailingZeros < (32 - leadingZeros); trailingZeros++) {
            if (((1 << trailingZeros) & bits) != 0) {
                break;
            }
        }

        // Values 8 and 24 OR to 0b11000, giving leadingZeros 27 and trailingZeros 3. So width is
        // 2, shift is 3, and they are stored as 1 and 3.
        allocate(size, 32 - leadingZeros - trailingZeros, trailingZeros);

        // set clears each element's bits before writing, so the fresh buffer is filled in place.
        for (int i = 0; i < size; i++) {
            set(i, src[i]);
        }
    }

    /**
     * Allocates buffer and stores width and shift in its first two bytes.
     * 
     * @param size - number of elements in array.
     * @param elemWidth - element width to store.
     * @param minShift - min shift to store.
     */
    private void allocate(final int size, final int elemWidth, final int minShift) {
        //+ 2 - leading 2 bytes are allocated for width and shift meta data!
        //+ 1 - one spare byte.
        final int bytesCount = (int) (((((long) size) * elemWidth) - 1L) / 8L) + 2 + 1;

        // Size 10 at width 3 needs 30 bits: (30 - 1) / 8 + 3 = 6 bytes, two of header and four of
        // elements.
        data = new byte[bytesCount];
        width = data[0] = (byte) elemWidth;
        shift = data[1] = (byte) minShift;
    }

    /**
     * Find next prime number after n.
     * 
     * @param n - the number to start from.
     * 
     * @return next prime.
     */
    public static int nextPrime(final int n) {
        // Smallest prime above n, by trial division. When n + 1 is below 2, no divisor is tried
        // and n + 1 is returned.
        int i;
        int next;
        boolean prime = false;

        next = n;

        while (!prime) {
            next++;
            prime = true;

            for (i = 2; i <= (int) Math.sqrt(next); i++) {
                if (next / i * i == next) {
                    prime = false;
                }
            }
        }

        return next;
    }

    /**
     * Get previous prime number relative to n.
     * 
     * @param n - the number to start from.
     * 
     * @return previous prime.
     */
    public static int previousPrime(final int n) {
        // Largest prime below n. For n up to 2 it returns n - 1, so the map callers clamp it with
        // Math.max.
        int i;
        int prev;
        boolean prime = false;

        prev = n;

        while (!prime) {
            prev--;
            prime = true;

            for (i = 2; i <= (int) Math.sqrt(prev); i++) {
                if (prev / i * i == prev) {
                    prime = false;
                }
            }
        }

        return prev;
    }

    /**
     * Get i-th packed int value in array.
     * 
     * @param i - position of value in array to get.
     * 
     * @return value at position i.
     */
    public final int get(final int i) {
        // Elements are packed back to back from byte 2, most significant bit first. The long
        // product keeps i * width from overflowing.
        long offsetInBits = ((long) i) * width;
        int byteNumber = (int) (offsetInBits >>> 3) + 2; //!skip first two bytes with meta data.
        int bitsRead = (int) offsetInBits & 7;
        int val = 0;

        // Width 3 at i = 2 starts at bit 6 of byte 2 and so runs into byte 3.
        if ((width + (bitsRead)) > 8) {
            val = data[(byteNumber++)] << bitsRead & 0xFF;
            val >>>= bitsRead;
            // From here bitsRead counts the element's bits still to read after the first byte.
            bitsRead += (width - 8);

            while (bitsRead > 8) {
                val = (val << 8) | (data[(byteNumber++)] & 0xFF);
                bitsRead -= 8;
            }

            val = (val << bitsRead) | ((data[byteNumber] & 0xFF) >>> 8 - bitsRead);
        } else {
            // The element lies in one byte: the left shift and mask drop earlier bits, and the
            // right shift drops later ones.
            val = (data[byteNumber] << bitsRead) & 0xFF;
            val >>>= 8 - width;
        }

        // Restores the low-order zero bits dropped by set.
        return val << shift;
    }

    /**
     * Set a new values to i-th element of array.
     * 
     * @param i - position in array to set new value to.
     * @param val0 - new value to set.
     */
    public final void set(final int i, final int val0) {
        // The low shift bits are dropped here; get brings them back as zeros.
        int value = val0 >>> shift;
        long offsetInBits = ((long) width * i);
        int byteNumber = (int) (offsetInBits >>> 3) + 2; //!skip first two bytes with meta data.
        int bitsReaminedForWrite = (((int) offsetInBits) & 7) + width;

        if (bitsReaminedForWrite > 8) {
            bitsReaminedForWrite -= 8;
            // The old bits are cleared and the new ORed, so the previous element's bits in this byte
            // are kept.
            data[byteNumber] &= ~(0xFF >>> (bitsReaminedForWrite + 8 - width));
            data[byteNumber] |= (byte) (value >>> bitsReaminedForWrite);
            byteNumber++;

            while (bitsReaminedForWrite > 8) {
                bitsReaminedForWrite -= 8;
                data[byteNumber] = (byte) (value >>> bitsReaminedForWrite);
                byteNumber++;
            }
        }

        // Left-aligns the remaining bits in the last byte; clearing only this element's old bits
        // there and ORing keeps any neighbor's bits.
        data[byteNumber] &= ~((0xFF >>> Math.max(0, bitsReaminedForWrite - width)) & (0xFF << 8 - bitsReaminedForWrite));
        data[byteNumber] |= (byte) (value << 8 - bitsReaminedForWrite);
    }

    /**
     * Get byte array that describes state of list.
     * 
     * @return map buffered in byte array.
     */
    public final byte[] getData() {
        // Returns the live buffer including the two header bytes, so it can be passed to the
        // byte[] constructor.
        return data;
    }
}
