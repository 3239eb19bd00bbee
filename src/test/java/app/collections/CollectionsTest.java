/*
 * Exercises the primitive-keyed maps, sets, lists and packed arrays. Most tests start from a tiny
 * capacity so that inserts force repeated growth, then check contents, iterators and sizes. The
 * packed arrays are checked by rebuilding them from getData bytes and by overwriting elements in
 * place.
 */
package app.collections;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.junit.Test;

public class CollectionsTest {

    @Test
    public void intObjectMapStoresGrowsIteratesAndRemoves() {
        // Keys i*7 run from -350 to 343, all distinct and including negatives. So every first put
        // returns null, and capacity 4 must grow many times.
        IntObjectMap<String> map = new IntObjectMap<String>(4);
        for (int i = -50; i < 50; i++) {
            assertNull(map.put(i * 7, "v" + i));
        }
        assertEquals(100, map.size());
        // 21 is 3*7, stored as "v3", and putting it again returns the old value.
        assertEquals("v3", map.get(21));
        assertEquals("v3", map.put(21, "x"));
        assertEquals("x", map.remove(21));
        assertNull(map.get(21));
        assertFalse(map.containsKey(21));
        assertTrue(map.containsKey(-350));
        // Removing one of 100 keys leaves 99 in keys(), in the key iterator and in the value
        // iterator alike.
        assertEquals(99, map.keys().length);
        Set<Integer> keys = new HashSet<Integer>();
        for (IntIterator it = map.keyIterator(); it.hasNext();) {
            keys.add(it.next());
        }
        assertEquals(99, keys.size());
        int values = 0;
        // next is called in the update clause only to advance.
        for (Iterator<String> it = map.valueIterator(); it.hasNext(); it.next()) {
            values++;
        }
        assertEquals(99, values);
        map.clear();
        assertTrue(map.isEmpty());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void intObjectMapKeepsItsContentsThroughSerialization() throws Exception {
        IntObjectMap<String> map = new IntObjectMap<String>();
        map.put(1, "a");
        map.put(-7, "b");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(map);
        out.close();
        // The copy must answer lookups, a negative key included, and still accept puts after being
        // read back.
        IntObjectMap<String> copy = (IntObjectMap<String>) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("b", copy.get(-7));
        assertEquals(2, copy.keys().length);
        copy.put(3, "c");
        assertEquals("c", copy.get(3));
    }

    @Test
    public void longObjectMapStoresGrowsAndIteratesKeysValuesEntries() {
        LongObjectMap<String> map = new LongObjectMap<String>(3);
        for (long i = 0; i < 40; i++) {
            // Multiples of 1000000007 exceed the int range from i = 3 on, so the keys need the
            // full long width. i = 0 gives key 0.
            map.put(i * 1000000007L, "v" + i);
        }
        assertEquals(40, map.size());
        assertEquals("v39", map.get(39 * 1000000007L));
        assertNull(map.get(5));
        assertTrue(map.containsKey(0));
        assertEquals(40, map.toArray(new String[0]).length);
        Set<Long> keys = new HashSet<Long>();
        for (LongIterator it = map.keyIterator(); it.hasNext();) {
            keys.add(it.next());
        }
        assertEquals(40, keys.size());
        int values = 0;
        for (Iterator<String> it = map.valueIterator(); it.hasNext(); it.next()) {
            values++;
        }
        assertEquals(40, values);
        int entries = 0;
        for (Iterator<LongObjectMapEntry> it = map.entryIterator(); it.hasNext();) {
            LongObjectMapEntry e = (LongObjectMapEntry) it.next();
            // Each value holds its index, recovered by dividing the key by the multiplier.
            assertEquals("v" + (e.getKey() / 1000000007L), e.getValue());
            entries++;
        }
        assertEquals(40, entries);
    }

    @Test
    public void intSetAndBitSetHoldTheirValues() {
        IntSet set = new IntSet(2);
        for (int i = 0; i < 30; i++) {
            // Stores the multiples of 3 from 0 to 87, starting from capacity 2. Adding 3 again
            // returns false.
            assertTrue(set.add(i * 3));
        }
        assertFalse(set.add(3));
        assertTrue(set.contains(87));
        assertFalse(set.contains(4));
        int[] all = set.toArray();
        // The order of toArray is not relied on, so the array is sorted before the largest element
        // is checked.
        Arrays.sort(all);
        assertEquals(30, all.length);
        assertEquals(87, all[29]);

        IntBitSet bits = new IntBitSet(100);
        bits.set(0);
        bits.set(63);
        bits.set(99);
        assertTrue(bits.get(0) && bits.get(63) && bits.get(99));
        // Bits set at 0, 63 and 99 must not leak into neighbours 1 and 64.
        assertFalse(bits.get(1) || bits.get(64));
    }

    @Test
    public void intToLongMapStoresGrowsAndClears() {
        IntToLongMap map = new IntToLongMap(2);
        for (int i = 0; i < 50; i++) {
            // Values up to 49 * 10^10 need a long. get on a key cleared away throws
            // NoSuchElementException.
            map.put(i, i * 10000000000L);
        }
        assertEquals(490000000000L, map.get(49));
        map.put(49, 1L);
        assertEquals(1L, map.get(49));
        map.clear();
        try {
            map.get(49);
            fail();
        } catch (java.util.NoSuchElementException expected) {
        }
    }

    @Test
    public void longListAddsGrowsAndSorts() {
        LongList list = new LongList(1);
        list.add(5);
        list.add(-2);
        list.add(9);
        assertEquals(3, list.size());
        // Before sort, first and last follow insertion order.
        assertEquals(5, list.first());
        assertEquals(9, list.last());
        list.sort();
        assertArrayEquals(new long[] {-2, 5, 9}, list.toArray());
        assertEquals(5, list.get(1));
    }

    @Test
    public void packedArraysRoundTripThroughTheirBytes() {
        // Values up to 1 << 20 must survive packing and reconstruction from getData.
        int[] ints = {0, 4096, 8192, 65536, 1 << 20};
        PackedIntArray packedInts = new PackedIntArray(ints, ints.length);
        PackedIntArray fromBytes = new PackedIntArray(packedInts.getData());
        for (int i = 0; i < ints.length; i++) {
            assertEquals(ints[i], fromBytes.get(i));
        }
        PackedIntArray small = new PackedIntArray(10, 20);
        small.set(9, 4095);
        small.set(3, 7);
        assertEquals(4095, small.get(9));
        assertEquals(7, small.get(3));

        long[] longs = {3L << 40, 1L << 33, 0, 123456789L << 8};
        PackedLongArray packedLongs = new PackedLongArray(new PackedLongArray(longs, longs.length).getData());
        for (int i = 0; i < longs.length; i++) {
            assertEquals(longs[i], packedLongs.get(i));
        }
        // Only the first two bytes and the length of the packed form of small values are pinned
        // here.
        byte[] narrow = new PackedLongArray(new long[] {6, 10, 2}, 3).getData();
        assertEquals(3, narrow[0]);
        assertEquals(1, narrow[1]);
        assertEquals(4, narrow.length);
        PackedLongArray empty = new PackedLongArray(4, 10);
        // A freshly built array must take a value that needs 51 bits.
        empty.set(2, (1L << 50) + 3);
        assertEquals((1L << 50) + 3, empty.get(2));
    }

    @Test
    public void packedArraysOverwriteAnElement() {
        PackedIntArray ints = new PackedIntArray(10, 20);
        ints.set(3, 4095);
        ints.set(4, 4095);
        // Writing a small value over 4095 must clear the old bits and leave the neighbour at index
        // 4 intact.
        ints.set(3, 6);
        assertEquals(6, ints.get(3));
        assertEquals(4095, ints.get(4));

        long[] longs = {3L << 40, 1L << 33, 0, 123456789L << 8};
        PackedLongArray fromBytes = new PackedLongArray(new PackedLongArray(longs, longs.length).getData());
        // Elements of an array rebuilt from bytes can be overwritten, and the untouched index 3
        // keeps its value.
        fromBytes.set(0, 1L << 33);
        fromBytes.set(1, 5L << 8);
        assertEquals(1L << 33, fromBytes.get(0));
        assertEquals(5L << 8, fromBytes.get(1));
        assertEquals(123456789L << 8, fromBytes.get(3));
    }
}
