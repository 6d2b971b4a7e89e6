/*
 * Pattern whose whole content is one classpath text resource, loaded by the constructor.
 */
package fr.belradex.bdfserver.xsltfactory.xslpattern;

public class ResourceFichePattern extends PatternBuffer {
	
	
	public ResourceFichePattern(String name) {
		appendResource(name);
	}
	

}
