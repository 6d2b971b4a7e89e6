package net.ixsavex.basedefiches;

public interface Metadata {
    
    public Intitule getIntituleByName (String name);

/**
 * Renvoie le nombre d'intitules correspondants aux langues d'affichage possibles.
 */
    public int getIntituleCount();
    
    /**
     * langIdx runs from 0 to getIntituleCount() minus one.
     */
    public Intitule getIntitule(int langIdx);
}
