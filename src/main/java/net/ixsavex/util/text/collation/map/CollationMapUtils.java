/*
 * Holds a shared value filter accepting every value, which SortedCollatedKeyMap uses whenever
 * search receives a null filter.
 */
package net.ixsavex.util.text.collation.map;

public class CollationMapUtils {

    public final static ValueFilter ALL_VALUEFILTER = new AllValueFilter();


    private CollationMapUtils() {
    }


    private static class AllValueFilter implements ValueFilter {

        public AllValueFilter() {
        }


        public boolean acceptValue(Object valueObj) {
            return true;
        }


    }


}
