/*
 * Sorts the bundles of one collation group into a FicheGroup whose name is the group's single
 * initial character. The constructor derives an "order" attribute from that initial and stores it
 * as a string. getFicheExtractInfoArray reads the group's already sorted wrapper list and writes
 * it out either forward or reversed, depending on asc. No bundles are added here, because the
 * content comes entirely from the CollationGroup.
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

    /**
     * Holds only the "order" entry set in the constructor, and it is returned by reference.
     */
    private Map attributesMap = new HashMap();
    private CollationGroup collationGroup;
    private String name;
    private boolean asc;
    private boolean visible;

    public CollationGroupBasedGroup(CollationGroup collationGroup, boolean asc, boolean visible) {
        super();
        this.collationGroup = collationGroup;
        char initial = collationGroup.getInitial();
        char[] charArray = new char[1];
        charArray[0] = initial;
        this.name = new String(charArray);
        this.asc = asc;
        // Throws for any initial that getByInteger does not map, so the group cannot be built.
        int order = getByInteger(initial);
        attributesMap.put("order", String.valueOf(order));
        this.visible = visible;
    }

    /**
     * Maps digits to 0–9, '?' to 10, 'A'–'Z' to 11–36 and '_' to 37, so each initial gets a
     * distinct rank. For example, 'C' gives 2 + 11 = 13. Any other character, lowercase included,
     * throws SwitchException.
     */
    private int getByInteger(char c) {
        if (c == '?') {
            return 10;
        } else if (c == '_') {
            return 37;
        } else if ((c >= '0') && (c <= '9')) {
            return (c - '0');
        } else if ((c >= 'A') && (c <= 'Z')) {
            return (c - 'A' + 11);
        } else {
            throw new SwitchException("char = " + c);
        }
    }

    public String getName() {
        return name;
    }

    public boolean isVisible() {
        return visible;
    }

    public FicheItem[] getMatchingFicheItemArray() {
        return null;
    }

    public Map getAttributesMap() {
        return attributesMap;
    }

    public FicheExtractInfo[] getFicheExtractInfoArray() {
        // Each wrapped object must be a FicheExtractBundle, or the cast below fails.
        List list = collationGroup.getSortedObjectWrapperList();
        int length = list.size();
        FicheExtractInfo[] array = new FicheExtractInfo[length];
        for (int i = 0; i < length; i++) {
            ObjectWrapper objectWrapper = (ObjectWrapper) list.get(i);
            int p;
            // When descending, the position is mirrored: with length 3, i = 0 goes to slot 2 and i
            // = 2 goes to slot 0, reversing the collation order.
            if (asc) {
                p = i;
            } else {
                p = length - i - 1;
            }
            FicheExtractBundle bundle = (FicheExtractBundle) objectWrapper.getObject();
            array[p] = bundle.toFicheExtractInfo();
        }
        return array;
    }

}
