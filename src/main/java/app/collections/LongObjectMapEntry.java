/*
 * Reads the key and value at the iterator's current slot on each call, so an entry kept after a
 * later next() reports the newer slot.
 */
package app.collections;

public final class LongObjectMapEntry {
    
    private LongObjectMapEntryIterator iterator;
    
    LongObjectMapEntry(final LongObjectMapEntryIterator iterator) {
        this.iterator = iterator;
    }
    
    public final long getKey() {
        return iterator.map.keys[iterator.last];
    }

    public final Object getValue() {
        return iterator.map.values[iterator.last];
    }
}
