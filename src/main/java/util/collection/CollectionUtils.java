/*
 * Checks equal size and mutual containment, so order is ignored and duplicate counts are not
 * compared: [a,a,b] matches [a,b,b].
 */
package util.collection;

import java.util.Collection;

public class CollectionUtils {
    public static boolean containsSameElements(Collection<?> t1, Collection<?> t2) {
        return t1.size() == t2.size() &&
                t1.containsAll(t2) &&
                t2.containsAll(t1);
    }
}
