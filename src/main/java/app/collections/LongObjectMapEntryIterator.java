/*
 * Walks a LongObjectMap's used slots in table order, handing out an entry view per slot; map and
 * last stay package-visible so the entry can read the current slot. hasNext compares the entries
 * returned with size, and next throws NoSuchElementException past the end.
 */
package app.collections;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class LongObjectMapEntryIterator implements Iterator {

    final LongObjectMap map;
    private int count;
    int last;

    LongObjectMapEntryIterator(final LongObjectMap map) {        
        this.map = map;
        this.count = 0;
        last = -1;
    }

    @Override
    public final boolean hasNext() {
        return count < map.size;
    }

    @Override
    public final Object next() {
        while (++last < map.occupied.length) {
            if (map.occupied[last]) {
                count++;
                return new LongObjectMapEntry(this);
            }
        }
                
        throw new NoSuchElementException();
    }    

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
