/*
 * Builds a primary-strength key for a string with a RuleBasedCollator, and records for each key
 * char the source index it came from. Each nonzero primary weight becomes one char, and each run
 * of space characters with zero primary weight becomes a single zero char. The constructor fills
 * the key and the index map in step, so correspondances[i] is the source position of key char i.
 * getSubstringPositionInSourceString uses that map to turn a span found in the key back into a
 * span of the source, and the static collate builds the same key without the map.
 */
package net.ixsavex.util.text.collation;

import java.io.Serializable;
import java.text.CollationElementIterator;
import java.text.RuleBasedCollator;

import net.ixsavex.util.collections.IntArrayBuffer;
import net.ixsavex.util.text.SubstringPosition;

public final class CollationUnit implements Serializable {
    
    private String sourceString;
    private String collatedString;
    /**
     * Always the same length as collatedString; entry i holds the source index of collated char i.
     */
    private int[] correspondances;

    public CollationUnit(String sourceString, RuleBasedCollator collator) {
        this.sourceString = sourceString;
        CollationElementIterator colit = collator.getCollationElementIterator(sourceString);
        StringBuilder result = new StringBuilder();
        IntArrayBuffer correspondanceBuffer = new IntArrayBuffer(sourceString.length() + 10);
        // True once a space has produced a zero char and no nonzero primary has followed, so
        // further zero-primary spaces in the same run add nothing.
        boolean pss = false;
        while (true) {
            int elt = colit.next();
            // The iterator offset after next() minus one is used as the source index of the
            // element just read.
            int sourceIndex = colit.getOffset() - 1;
            if (elt == CollationElementIterator.NULLORDER) {
                break;
            } else {
                int primary = CollationElementIterator.primaryOrder(elt);
                // The primary weight is appended as a char, so the key can be compared and
                // searched as an ordinary string.
                if (primary > 0) {
                    result.append((char) primary);
                    correspondanceBuffer.add(sourceIndex);
                    pss = false;
                } else if (primary == 0) {
                    if (pss) {

                    } else {
                        // Only spaces are kept among zero-primary elements; any other ignorable
                        // element is dropped and does not end the current space run.
                        if (Character.isSpaceChar(sourceString.charAt(sourceIndex))) {
                            result.append((char) primary);
                            correspondanceBuffer.add(sourceIndex);
                            pss = true;
                        }
                    }
                }
            }
        }
        collatedString = result.toString();
        correspondances = correspondanceBuffer.toArray();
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

    @Override
    public String toString() {
        return collatedString;
    }

    public int sourceIndexOf(int index) {
        return correspondances[index];
    }

    /**
     * Both ends of the key span map through correspondances, and the length is the inclusive
     * source distance. Example: map [0,2,3] and key span (1,2), with end 2, give source begin 2,
     * end 3 and length 2.
     */
    public SubstringPosition getSubstringPositionInSourceString(SubstringPosition collatedSubstringPosition) {
        int startIndex = sourceIndexOf(collatedSubstringPosition.getBeginIndex());
        int endIndex = sourceIndexOf(collatedSubstringPosition.getEndIndex());
        return new SubstringPosition(startIndex, endIndex - startIndex + 1);
    }
    
    /**
     * Repeats the constructor's rules without recording indices; if either is changed, the other
     * must change too or the two keys will differ.
     */
    public static String collate(String sourceString, RuleBasedCollator collator) {
        CollationElementIterator colit = collator.getCollationElementIterator(sourceString);
        StringBuilder result = new StringBuilder();
        boolean pss = false;
        while (true) {
            int elt = colit.next();
            int sourceIndex = colit.getOffset() - 1;
            if (elt == CollationElementIterator.NULLORDER) {
                break;
            } else {
                int primary = CollationElementIterator.primaryOrder(elt);
                if (primary > 0) {
                    result.append((char) primary);
                    pss = false;
                } else if (primary == 0) {
                    if (pss) {

                    } else {
                        if (Character.isSpaceChar(sourceString.charAt(sourceIndex))) {
                            result.append((char) primary);
                            pss = true;
                        }
                    }
                }
            }
        }
        return result.toString();
    }

}
