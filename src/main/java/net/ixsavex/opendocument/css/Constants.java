package net.ixsavex.opendocument.css;

/**
 * Types of the OpenDocument attributes that CSS properties become: the attributes of the style
 * element itself, and those of each properties element.
 */
public interface Constants {

    public final static int STYLE_ATTRIBUTES = 1;
    public final static int TEXT_PROPERTIES = 2;
    public final static int PARAGRAPH_PROPERTIES = 3;
    public final static int TABLE_PROPERTIES = 5;
    public final static int LISTLEVEL_PROPERTIES = 6;
    public final static int TABLECOLUMN_PROPERTIES = 7;
    public final static int TABLECELL_PROPERTIES = 8;
    public final static int TABLEROW_PROPERTIES = 9;
    public final static int LISTLEVEL_ATTRIBUTES = 10;

}
