/*
 * Builds HTML attribute sets for lists. Each getter returns a new HTMLAttributes with one class
 * name, Link, Thesaurus or Sphere, so a caller can change its copy without touching another's.
 */
package fr.belradex.bdfserver.servlets.resources;

import net.ixsavex.util.html.HTMLAttributes;

public class UlAttrs {


    /**
     * The private constructor means only the static getters are used.
     */
    private UlAttrs() {

    }
    
    
    public static HTMLAttributes getLinkAttr() {
        HTMLAttributes htmlAttributes = new HTMLAttributes();
        htmlAttributes.setClassName("Link");
        return htmlAttributes;
    }
    
    public static HTMLAttributes getThesaurusAttr() {
        HTMLAttributes htmlAttributes = new HTMLAttributes();
        htmlAttributes.setClassName("Thesaurus");
        return htmlAttributes;
    }
    
    public static HTMLAttributes getSphereAttr() {
        HTMLAttributes htmlAttributes = new HTMLAttributes();
        htmlAttributes.setClassName("Sphere");
        return htmlAttributes;
    }

    

}
