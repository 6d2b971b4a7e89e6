package net.ixsavex.basedefiches.impl;

import net.ixsavex.basedefiches.Intitule;
import net.ixsavex.basedefiches.Metadata;
import net.ixsavex.util.text.AbstractLibelleHolder;


/**
 * Intitule of a metadata; the default libelle string (a subset or base name) is given when no
 * libelle fits.
 */
class BdfimplIntitule extends AbstractLibelleHolder implements Intitule {

    private String name;
    private Metadata metadata;

    BdfimplIntitule(String name, Metadata metadata, String defaultLibelleString) {
        super(defaultLibelleString);
        this.name = name;
        this.metadata = metadata;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Metadata getMetadata() {
        return metadata;
    }

    /**
     * A null libelle removes the language.
     */
    boolean internalSetLibelle(String libelle, int langInteger) {
        return setLibelle(libelle, langInteger, true);
    }

}
