/*
 * Holds CSS class names as string constants; the private constructor keeps the class from being
 * instantiated.
 */
package fr.belradex.bdfserver.servlets.resources;

public class CssClass {

    public final static String P_TOOLBARLINKS = "ToolBarLinks";
    public final static String P_DISPLAYLINK = "DisplayLink";
    public final static String DIV_DISPLAYBLOCK = "DisplayBlock";
    public final static String P_SUBTITLE = "SubTitle";
    public final static String SPAN_SMALLLINKS = "SmallLinks";
    /**
     * SPAN_SMALLLINKS and P_SMALLLINKS carry the same class value, so code can use either constant
     * and get the same class.
     */
    public final static String P_SMALLLINKS = "SmallLinks";
    public final static String SPAN_CURRENTPAGE = "CurrentPage";
    public final static String UL_SMALLLINKSLIST = "SmallLinksList";
    public final static String SPAN_HIGHLIGHT = "Highlight";

    public final static String TD_CODECELL = "CodeCell";
    public final static String TR_CODELINE = "CodeLine";
    

    private CssClass() {

    }

}
