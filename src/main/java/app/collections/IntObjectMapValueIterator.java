/*
 * Walks an IntObjectMap's values in table order, reading its package-visible arrays and size
 * directly; hasNext compares the values returned with size, next moves last to the following used
 * slot or throws NoSuchElementException, and remove is refused.
 */
package app.collections;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class IntObjectMapValueIterator implements Iterator {

    private IntObjectMap map;
    private int count;
    private int last;

    IntObjectMapValueIterator(final IntObjectMap map0) {        
        map = map0;
        count = 0;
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
                return map.values[last];
            }
        }
                
        throw new NoSuchElementException();
    }    

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
