package app.collections;

/**
 * Iterator over primitive ints with no boxing and no remove.
 */
public interface IntIterator {
    /**
     * 
     * @return true if there is next element.
     */
    boolean hasNext();
    
    /**
     * 
     * @return next int element.
     */
    int next();    
}
