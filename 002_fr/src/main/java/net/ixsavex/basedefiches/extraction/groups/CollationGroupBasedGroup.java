/*
 * Presents one collation group, the entries sharing an initial character, as a bottom-level fiche
 * group with no subgroups. The constructor uses the group's initial as a one-character name and
 * turns it into a numeric "order" attribute. getFicheExtractInfoArray reads the group's already
 * sorted wrappers and unwraps each into extract info, reversing the order when descending.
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

    private CollationGroup collationGroup;
    private boolean asc;
    private String name;
    private String tagName;
    private Map<String, String> attributesMap = new HashMap<String, String>();

    public CollationGroupBasedGroup(CollationGroup collationGroup, boolean asc, String tagName) {
        this.collationGroup = collationGroup;
        char initialChar = collationGroup.getInitial();
        char[] chars = new char[1];
        chars[0] = initialChar;
        this.name = new String(chars);
        this.asc = asc;
        // The rank is computed here, so an initial outside the accepted set makes construction
        // itself fail.
        int value = getByInteger(initialChar);
        attributesMap.put("order", String.valueOf(value));
        this.tagName = tagName;
    }

    /**
     * Ranks digits 0 to 9 first, then '?' as 10, then letters A to Z as 11 to 36 ('C' gives 2 + 11
     * = 13), then '_' as 37. Any other character, lowercase letters included, throws
     * SwitchException.
     */
    private int getByInteger(char initial) {
        int value;
        if (initial == '_') {
            value = 37;
        } else if (initial == '?') {
            value = 10;
        } else if ((initial >= '0') && (initial <= '9')) {
            value = initial - '0';
        } else if ((initial >= 'A') && (initial <= 'Z')) {
            value = initial - 'A' + 11;
        } else {
            throw new SwitchException("char = " + initial);
        }
        return value;
    }

    public String getName() {
        return name;
    }

    public String getTagName() {
        return tagName;
    }

    public FicheItem[] getMatchingFicheItemArray() {
        return null;
    }

    public Map<String, String> getAttributesMap() {
        return attributesMap;
    }

    public FicheExtractInfo[] getFicheExtractInfoArray() {
        List list = collationGroup.getSortedObjectWrapperList();
        int size = list.size();
        FicheExtractInfo[] result = new FicheExtractInfo[size];
        for (int i = 0; i < size; i++) {
            ObjectWrapper objectWrapper = (ObjectWrapper) list.get(i);
            // Every wrapped object must be a FicheExtractBundle, otherwise the cast throws
            // ClassCastException.
            FicheExtractBundle bundle = (FicheExtractBundle) objectWrapper.getObject();
            // Descending fills the array from the end: with size 3, i = 0 goes to index 2 and i =
            // 2 goes to index 0.
            int index = (asc) ? i : size - i - 1;
            result[index] = bundle.toFicheExtractInfo();
        }
        return result;
    }

    public FicheGroup[] getSubgroupArray() {
        return null;
    }

    public boolean isBottomGroup() {
        return true;
    }

}
