/*
 * Builds HTML attributes for list items; each call returns a new HTMLAttributes whose class name
 * is Group.
 */
package fr.belradex.bdfserver.servlets.resources;

import net.ixsavex.util.html.HTMLAttributes;

public class LiAttrs {


    private LiAttrs() {

    }
    
    
    public static HTMLAttributes getGroupAttr() {
        HTMLAttributes htmlAttributes = new HTMLAttributes();
        htmlAttributes.setClassName("Group");
        return htmlAttributes;
    }

    

}
