/*
 * Pattern whose whole text is one resource, loaded at construction.
 */
package fr.belradex.bdfserver.xsltfactory.xslpattern;

public class ResourceFichePattern  extends PatternBuffer  {
    
    public ResourceFichePattern (String resourceName) {
        appendResource(resourceName);
    }

   
    
    
}
