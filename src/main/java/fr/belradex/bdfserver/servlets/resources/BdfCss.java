/*
 * Holds the CSS class names for the text tools, text area and text block divs.
 */
package fr.belradex.bdfserver.servlets.resources;

public interface BdfCss {

    public final static String TEXTTOOLS_DIVCLASS = "d_BDF_TextTools";
    public final static String TEXTAREA_DIVCLASS = "d_BDF_TextArea";
    public final static String TEXTBLOCK_DIVCLASS = "d_BDF_TextBlock";

}
