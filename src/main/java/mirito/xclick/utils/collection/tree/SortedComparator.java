/*
 * Answers every comparison with the fixed value given to the constructor; TreeDataMap passes 1 so
 * its root map iterates in insertion order.
 */
package mirito.xclick.utils.collection.tree;

import java.util.Comparator;

public class SortedComparator implements Comparator {
    int result = 1;
    
    /**
     * constructor
     * @param result
     */
    public SortedComparator( int result ) {
        this.result = result;
    }
    
    public int compare(Object a, Object b) {
        return result;
    }
}
