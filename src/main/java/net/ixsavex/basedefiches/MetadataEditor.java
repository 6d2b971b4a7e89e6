package net.ixsavex.basedefiches;

import net.ixsavex.util.text.Libelle;

public interface MetadataEditor {
    
/**
 * Renvoie l'objet Metadata sur lequel travaille l'instance d'éditeur.
 */
    public Metadata getMetadata();
    
/**
 * A utiliser pour remplacer ou supprimer un intitule.
 */
    public boolean setIntituleLibelle(Intitule intitule, String libelle, int langIdx);
    
    /**
     * BasedefichesUtils.getOrCreateIntitule calls this only after getIntituleByName returns null.
     */
    public Intitule createIntitule(String name);
    
    public default boolean putLibelle(Intitule intitule, Libelle libelle) {
        return setIntituleLibelle(intitule, libelle.getLibelleString(), libelle.getLangInteger());
    }

    public default boolean removeLibelle(Intitule intitule, int langInteger) {
        return setIntituleLibelle(intitule, null, langInteger);
    }

}
