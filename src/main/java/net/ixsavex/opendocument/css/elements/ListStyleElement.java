/*
 * Holds a list style's name and its levels, creating each level on first request with the list
 * level type given at construction. The TreeMap keeps levels sorted by number whatever order they
 * are requested in, so iteration yields them ascending.
 */
package net.ixsavex.opendocument.css.elements;

import java.util.Map;
import java.util.TreeMap;

/**
 * A text:list-style, with its levels (1 to 10) in ascending order.
 */
public class ListStyleElement extends OdElement {

    private final static int[] AVAILABLE_TYPE_ARRAY = {STYLE_ATTRIBUTES};
    private final String styleName;
    private final short listLevelType;
    private final Map<Integer, ListLevelElement> levelMap = new TreeMap<Integer, ListLevelElement>();

    public ListStyleElement(String styleName, short listLevelType) {
        this.styleName = checkStyleName(styleName);
        this.listLevelType = listLevelType;
        putAttribute("display-name", checkDisplayName(styleName));
    }

    public String getStyleName() {
        return styleName;
    }

    /**
     * Repeated calls with the same level return the same instance; the level number is not
     * range-checked here.
     */
    public ListLevelElement getOrCreateListLevelElement(int level) {
        ListLevelElement listLevelElement = levelMap.get(level);
        if (listLevelElement == null) {
            listLevelElement = new ListLevelElement(listLevelType, level);
            levelMap.put(level, listLevelElement);
        }
        return listLevelElement;
    }

    public Iterable<ListLevelElement> getListLevelElements() {
        return levelMap.values();
    }

    @Override
    public int[] getAvalaibleTypeArray() {
        return AVAILABLE_TYPE_ARRAY;
    }

}
