/*
 * Adapts a CollationGroup into a bottom-level FicheGroup named by the group's initial character.
 * The constructor derives a numeric "order" attribute from that initial. getFicheExtractInfoArray
 * unwraps the group's sorted wrappers, which must hold FicheExtractBundle objects, into
 * FicheExtractInfo values, reversed when asc is false. Matching items and subgroups are always
 * null.
 */
package net.ixsavex.basedefiches.extraction.groups;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixsavex.basedefiches.corpus.fiche.FicheItem;
import net.ixsavex.basedefiches.extraction.FicheExtractInfo;
import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.text.collation.group.CollationGroup;
import net.ixsavex.util.text.collation.group.ObjectWrapper;

public class CollationGroupBasedGroup implements FicheGroup {

    private Map attributesMap = new HashMap();
    private CollationGroup collationGroup;
    private String name;
    private boolean asc;
    private String tagName;

    /**
     * The one-character name is the initial, and attribute "order" is its rank as text: initial
     * 'C' gives 'C' - 'A' + 11 = 13, stored as "13". An initial outside digits, '?', 'A'-'Z' and
     * '_' makes the constructor throw SwitchException.
     */
    public CollationGroupBasedGroup(CollationGroup collationGroup, boolean asc, String tagName) {
        this.collationGroup = collationGroup;
        char[] charA = new char[1];
        charA[0] = collationGroup.getInitial();
        this.name = new String(charA);
        this.asc = asc;
        int order = getByInteger(charA[0]);
        attributesMap.put("order", String.valueOf(order));
        this.tagName = tagName;
    }

    /**
     * Ordre : chiffres de 0 à 9, puis '?' (10), lettres de A (11) à Z (36), puis '_' (37).
     */
    private int getByInteger(char c) {
        if (c == '?') {
            return 10;
        }
        if (c == '_') {
            return 37;
        }
        if ((c >= '0') && (c <= '9')) {
            return (c - '0');
        }
        if ((c >= 'A') && (c <= 'Z')) {
            return (c - 'A' + 11);
        }
        // Lowercase letters and every other character end up here.
        throw new SwitchException("char = " + c);
    }

    public String getName() {
        return name;
    }

    public String getTagName() {
        return tagName;
    }

    /**
     * Always null; this group keeps no matching items.
     */
    public FicheItem[] getMatchingFicheItemArray() {
        return null;
    }


    public Map getAttributesMap() {
        return attributesMap;
    }

    public boolean isBottomGroup() {
        return true;
    }

    public FicheGroup[] getSubgroupArray() {
        return null;
    }


    /**
     * When descending, the array is filled from the end: with 3 wrappers the first goes to index 2
     * and the last to index 0, reversing the collation order. New FicheExtractInfo objects are
     * built on every call.
     */
    public FicheExtractInfo[] getFicheExtractInfoArray() {
        List objectWrapperList = collationGroup.getSortedObjectWrapperList();
        int size = objectWrapperList.size();
        FicheExtractInfo[] result = new FicheExtractInfo[size];
        for (int i = 0; i < size; i++) {
            ObjectWrapper wrapper = (ObjectWrapper) objectWrapperList.get(i);
            int index = i;
            if (!asc) {
                index = (size - i - 1);
            }
            // A wrapped object that is not a FicheExtractBundle makes this cast throw
            // ClassCastException.
            result[index] = ((FicheExtractBundle) wrapper.getObject()).toFicheExtractInfo();
        }
        return result;
    }

}
