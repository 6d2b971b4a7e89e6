/*
 * Named style of one family, built only through the static factories. Each family has a fixed list
 * of accepted attribute types, set up once in a static table and shared by every element of that
 * family. newInstance stores the encoded style name and records the readable form as display-name.
 * newHInstance builds the numbered heading styles, which name "Heading" as their parent.
 */
package net.ixsavex.opendocument.css.elements;

import java.util.HashMap;
import java.util.Map;

public class StyleElement extends OdElement {

    public final static String PARAGRAPH_FAMILY = "paragraph";
    public final static String TEXT_FAMILY = "text";
    public final static String TABLE_FAMILY = "table";
    public final static String TABLECELL_FAMILY = "table-cell";
    public final static String TABLEROW_FAMILY = "table-row";
    public final static String TABLECOLUMN_FAMILY = "table-column";

    /**
     * Maps a family name to its accepted attribute types; a family missing here leaves the element
     * with a null array.
     */
    private final static Map availableMap = new HashMap();

    static {
        final int[] avprg = {
            1,
            3,
            2
        };
        availableMap.put(PARAGRAPH_FAMILY, avprg);

        final int[] avtxt = {
            1,
            2
        };
        availableMap.put(TEXT_FAMILY, avtxt);


        final int[] avtb = {
            1,
            5
        };
        availableMap.put(TABLE_FAMILY, avtb);

        final int[] avtd = {
            1,
            8
        };
        availableMap.put(TABLECELL_FAMILY, avtd);

        final int[] avtr = {
            1,
            9
        };
        availableMap.put(TABLEROW_FAMILY, avtr);

        final int[] avcol = {
            1,
            7
        };
        availableMap.put(TABLECOLUMN_FAMILY, avcol);
    }

    private String family;
    private int[] availableTypeArray;
    private String styleName;

    private StyleElement(String family, String styleName, int[] availableTypeArray) {
        this.family = family;
        this.availableTypeArray = availableTypeArray;
        this.styleName = styleName;
    }

    public String getStyleName() {
        return styleName;
    }

    public int[] getAvalaibleTypeArray() {
        return availableTypeArray;
    }

    public String getFamily() {
        return family;
    }

    public static StyleElement newInstance(String family, String styleName) {
        // The display name must be taken from the raw name before it is overwritten: "BodyText"
        // gives the display name "Body Text" and the style name "Body_20_Text".
        String displayName = checkDisplayName(styleName);
        styleName = checkStyleName(styleName);
        int[] result = (int[]) availableMap.get(family);
        StyleElement styleElement = new StyleElement(family, styleName, result);
        styleElement.putAttribute("display-name", displayName);
        return styleElement;
    }

    public static StyleElement newHInstance(int level) {
        String levelString = String.valueOf(level);
        String styleName = "Heading_20_" + levelString;
        int[] result = {
            1,
            3,
            2
        };
        StyleElement styleElement = new StyleElement(PARAGRAPH_FAMILY, styleName, result);
        styleElement.putAttribute("default-outline-level", levelString);
        styleElement.putAttribute("parent-style-name", "Heading");
        styleElement.putAttribute("display-name", "Heading " + levelString);
        return styleElement;
    }

}
