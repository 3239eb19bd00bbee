package app.collections;

/**
 * Iterator over primitive longs with no boxing and no remove.
 */
public interface LongIterator {
    /**
     * 
     * @return true if there is next element.
     */
    boolean hasNext();
    
    /**
     * 
     * @return next long element.
     */
    long next();    
}
