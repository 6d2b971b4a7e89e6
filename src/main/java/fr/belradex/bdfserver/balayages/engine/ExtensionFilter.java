/*
 * Decides whether one file extension is accepted for a balayage unit.
 */
package fr.belradex.bdfserver.balayages.engine;

public interface ExtensionFilter {

    public boolean acceptExtension(String extension);

}
