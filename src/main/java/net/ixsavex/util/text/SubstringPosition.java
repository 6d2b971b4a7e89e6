/*
 * Describes a span of a string by a start index and a length, with an inclusive end. Spans are
 * ordered by start and then by length, and merge uses that order to build a span that begins at
 * the earlier start.
 */
package net.ixsavex.util.text;

import java.io.Serializable;

public final class SubstringPosition implements Serializable, Comparable {

    private int beginIndex;
    private int length;

    /**
     * 
     * 
     * @param beginIndex commence à 0, correspond à la position jusqu'où on a un substring(0,x)
     * @param length taille du groupe, celui-ci ne peut par être de 0 ni moins que 0.
     */
    public SubstringPosition(int beginIndex, int length) {
        this.beginIndex = beginIndex;
        this.length = length;
    }

    public int getBeginIndex() {
        return beginIndex;
    }

    public int getLength() {
        return length;
    }

    /**
     * retourne la  position final inclus.
     * Retourne donc un nombre toujours supérieure ou égal à beginIndex.
     */
    public int getEndIndex() {
        // Example: begin 3 and length 2 give end 4.
        return (beginIndex + length) - 1;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SubstringPosition)) {
            return false;
        }
        SubstringPosition sp = (SubstringPosition) obj;
        return ((sp.beginIndex == beginIndex) && (sp.length == length));
    }

    @Override
    public int hashCode() {
        // Equal spans always give equal codes, as equals requires.
        return beginIndex * 1000 + length;
    }

    /**
     * Orders by beginIndex first; for equal starts, the shorter span comes first. A
     * non-SubstringPosition argument causes a ClassCastException.
     */
    public int compareTo(Object obj) {
        if (obj == this) {
            return 0;
        }
        SubstringPosition sp = (SubstringPosition) obj;
        if (beginIndex == sp.beginIndex) {
            if (length == sp.length) {
                return 0;
            }
            return (length < sp.length) ? -1 : 1;
        } else {
            return (beginIndex < sp.beginIndex) ? -1 : 1;
        }

    }

    public boolean contains(SubstringPosition substringPosition) {
        // Both ends are compared inclusively, so a span contains itself.
        return ((substringPosition.beginIndex >= beginIndex) && (substringPosition.getEndIndex() <= getEndIndex()));
    }

    /**
     * Equal spans return s1 itself. Otherwise the earlier span is passed first.
     */
    public static SubstringPosition merge(SubstringPosition s1, SubstringPosition s2) {
        int result = s1.compareTo(s2);
        if (result == 0) {
            return s1;
        } else if (result < 0) {
            return mergeInOrder(s1, s2);
        } else {
            return mergeInOrder(s2, s1);
        }
    }

    private static SubstringPosition mergeInOrder(SubstringPosition s1, SubstringPosition s2) {
        int beginIndex = s1.beginIndex;
        // The merged span runs from the first start to the end of the second. Example: (2,3) and
        // (4,5) give begin 2 and length (4-2)+5=7, so the end is 8.
        int length = (s2.beginIndex - s1.beginIndex) + s2.length;
        return new SubstringPosition(beginIndex, length);
    }

}
