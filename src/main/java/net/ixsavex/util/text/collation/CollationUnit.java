/*
 * Reduces a string to its primary collation weights, one char per collation element with a
 * non-zero primary. Two strings equal at primary strength therefore give the same collated string,
 * and plain String order follows collation order. The constructor also records, for each collated
 * char, the source position it came from, while collate builds only the string.
 */
package net.ixsavex.util.text.collation;

import java.io.Serializable;
import java.text.CollationElementIterator;
import java.text.RuleBasedCollator;

import net.ixsavex.util.collections.IntArrayBuffer;

public final class CollationUnit implements Serializable {

    private String sourceString;
    private String collatedString;
    private int[] correspondances;

    public CollationUnit(String sourceString, RuleBasedCollator collator) {
        this.sourceString = sourceString;
        CollationElementIterator collationElementIterator = collator.getCollationElementIterator(sourceString);
        StringBuffer buf = new StringBuffer();
        IntArrayBuffer intBuffer = new IntArrayBuffer(sourceString.length() + 10);
        int order;
        int offset;
        int primary;
        while (true) {
            order = collationElementIterator.next();
            // Read after next(), the offset points past the element just returned, so a
            // one-character element at index k is stored as k.
            offset = collationElementIterator.getOffset() - 1;
            if (order == CollationElementIterator.NULLORDER) {
                break;
            }
            primary = CollationElementIterator.primaryOrder(order);
            // Elements whose primary weight is zero add neither a char nor an offset, so collated
            // and source indexes drift apart.
            if (primary > 0) {
                buf.append((char) primary);
                intBuffer.add(offset);
            }
        }
        this.collatedString = buf.toString();
        this.correspondances = intBuffer.toArray();
    }

    public String getSourceString() {
        return sourceString;
    }

    public String getCollatedString() {
        return collatedString;
    }

    public int length() {
        return collatedString.length();
    }

    public String toString() {
        return collatedString;
    }

    /**
     * collatedIndex must lie between 0 and length() minus one; the result indexes sourceString.
     */
    public int sourceIndexOf(int collatedIndex) {
        return correspondances[collatedIndex];
    }

    /**
     * Same reduction as the constructor but without offsets; map keys are built this way.
     */
    public static String collate(String sourceString, RuleBasedCollator collator) {
        CollationElementIterator collationElementIterator = collator.getCollationElementIterator(sourceString);
        StringBuffer buf = new StringBuffer();
        int order;
        int primary;
        while (true) {
            order = collationElementIterator.next();
            if (order == CollationElementIterator.NULLORDER) {
                break;
            }
            primary = CollationElementIterator.primaryOrder(order);
            if (primary > 0) {
                buf.append((char) primary);
            }
        }
        return buf.toString();
    }

}
