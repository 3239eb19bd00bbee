package app.collections;

/**
 * Implementation of long array with packed values. That is, it allocates needed
 * amount of memory so that not all 64 bits are allocated.
 */
public final class PackedLongArray {

    /**
     * Bytes 0 and 1 hold width and shift. Elements follow from byte 2, most significant bit first.
     */
    private byte[] data; //bytes
    private byte width; //bit width
    private byte shift; //number of low-order bits dropped from each value.

    /**
     * Create empty list where the upper minWidth bits of all values are unused.
     * 
     * @param size
     *            - number of elements to reserve memory for.
     * @param minWidth
     *            - number of unused upper bits.
     */
    public PackedLongArray(final int size, final int minWidth) {
        // Elements get 64 - minWidth bits and no shift.
        allocate(size, 64 - minWidth, 0);
    }

    /**
     * Construct list from buffer.
     * 
     * @param buf
     *            - buffered packed long values.
     */
    public PackedLongArray(final byte[] buf) {
        // Uses buf without copying; its first two bytes must be width and shift.
        data = buf;
        width = buf[0];
        shift = buf[1];
    }

    /**
     * Construct a packed list from source not-packed list.
     * 
     * @param src
     *            - source.
     * @param size
     *            - number of elements to pack.
     */
    public PackedLongArray(final long[] src, final int size) {
        // OR of all values; width and shift come from its highest and lowest set bits.
        long bits = 0;

        for (int i = 0; i < size; i++) {
            bits |= src[i];
        }

        int leadingZeros;
        for (leadingZeros = 0; leadingZeros < 64; leadingZeros++) {
            if ((((1L << (64 - leadingZeros - 1)) & bits)) != 0) {
                break;
            }
        }

        int trailingZeros;
        for (trailingZeros = 0; trailingZeros < (64 - leadingZeros); trailingZeros++) {
            if (((1L << trailingZeros) & bits) != 0) {
                break;
            }
        }

        allocate(size, 64 - leadingZeros - trailingZeros, trailingZeros);

        // set clears each element's bits before writing, so the fresh buffer is filled in place.
        for (int i = 0; i < size; i++) {
            set(i, src[i]);
        }
    }

    /**
     * Allocates buffer and stores width and shift in its first two bytes.
     * 
     * @param size
     *            - number of elements in array.
     * @param elemWidth
     *            - element width to store.
     * @param minShift - min shift to store.
     */
    private void allocate(final int size, final int elemWidth, final int minShift) {
        //+ 2 - leading 2 bytes are allocated for width and shift meta data!
        //+ 1 - one spare byte.
        final int bytesCount = (int) (((((long) size) * elemWidth) - 1L) / 8L) + 2 + 1;

        // Size 4 at width 40 needs 160 bits: (160 - 1) / 8 + 3 = 22 bytes, 20 of them elements.
        data = new byte[bytesCount];
        width = data[0] = (byte) elemWidth;
        shift = data[1] = (byte) minShift;
    }

    /**
     * Get i-th packed long value in array.
     * 
     * @param offset
     *            - position of value in array to get.
     * 
     * @return value at position i.
     */
    public final long get(final int offset) {
        // The long product keeps offset * width from overflowing int.
        long offsetInBits = ((long) offset) * width;
        int byteNumber = (int) (offsetInBits >>> 3) + 2; //!skip first two bytes with meta data.
        int bitsRead = (int) offsetInBits & 7;
        long val = 0;

        if ((width + (bitsRead)) > 8) {
            val = data[(byteNumber++)] << bitsRead & 0xFF;
            val >>>= bitsRead;
            // From here bitsRead counts the element's bits still to read.
            bitsRead += (width - 8);

            while (bitsRead > 8) {
                val = (val << 8) | (data[(byteNumber++)] & 0xFF);
                bitsRead -= 8;
            }

            val = (val << bitsRead) | ((data[byteNumber] & 0xFF) >>> (8 - bitsRead));
        } else {
            val = (data[byteNumber] << bitsRead) & 0xFF;
            val >>>= (8 - width);
        }

        // Restores the low-order zero bits dropped by set.
        return val << shift;
    }

    /**
     * Set a new value to i-th element of array.
     * 
     * @param i
     *            - position in array to set new value to.
     * @param val0
     *            - new value to set.
     */
    public final void set(final int i, final long val0) {
        // The low shift bits are dropped; get restores them as zeros.
        long value = val0 >>> shift;
        long offsetInBits = ((long) width * i);
        int byteNumber = (int) (offsetInBits >>> 3) + 2; //!skip first two bytes with meta data.
        int bitsReaminedForWrite = (((int) offsetInBits) & 7) + width;

        if (bitsReaminedForWrite > 8) {
            bitsReaminedForWrite -= 8;
            // The old bits are cleared and the new ORed, to keep the previous element's bits in this
            // byte.
            data[byteNumber] &= ~(0xFF >>> (bitsReaminedForWrite + 8 - width));
            data[byteNumber] |= (byte) (value >>> bitsReaminedForWrite);
            byteNumber++;

            while (bitsReaminedForWrite > 8) {
                bitsReaminedForWrite -= 8;
                data[byteNumber] = (byte) (value >>> bitsReaminedForWrite);
                byteNumber++;
            }
        }


        data[byteNumber] &= ~((0xFF >>> Math.max(0, bitsReaminedForWrite - width)) & (0xFF << (8 - bitsReaminedForWrite)));
        data[byteNumber] |= (byte) (value << (8 - bitsReaminedForWrite));
    }

    /**
     * Get byte array that describes state of list.
     * 
     * @return map buffered in byte array.
     */
    public final byte[] getData() {
        // Live buffer with the header bytes; it can be passed to the byte[] constructor.
        return data;
    }
}
