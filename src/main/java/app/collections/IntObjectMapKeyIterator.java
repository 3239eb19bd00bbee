/*
 * Walks an IntObjectMap's keys in table order, reading its package-visible arrays and size
 * directly; hasNext compares the keys returned with size, and next moves last to the following
 * used slot or throws NoSuchElementException.
 */
package app.collections;

import java.util.NoSuchElementException;

final class IntObjectMapKeyIterator implements IntIterator {

    private IntObjectMap map;
    private int count;
    private int last;
    
    IntObjectMapKeyIterator(final IntObjectMap map0) {
        map = map0;
        count = 0;
        last = -1;
    }
    
    @Override
    public final boolean hasNext() {
        return count < map.size;
    }

    @Override
    public final int next() {
        while (++last < map.occupied.length) {
            if (map.occupied[last]) {
                count++;
                return map.keys[last];
            }
        }
        
        throw new NoSuchElementException();
    }
    
}
