package net.ixsavex.basedefiches.sphere;

import java.text.ParseException;

import net.ixsavex.basedefiches.ExistingIdException;
import net.ixsavex.basedefiches.MetadataEditor;
import net.ixsavex.basedefiches.beans.CourrielBean;
import net.ixsavex.basedefiches.beans.PersonneBean;


public interface SphereEditor {

    public Sphere getSphere();

    public MetadataEditor getSphereMetadataEditor();

    /**
     * Le nouveau rédacteur est actif, avec un nom vide.
     */
    public Redacteur createRedacteur(String idsphere) throws ExistingIdException, ParseException;

    /**
     * False si le rédacteur n'est pas supprimable (fiches, sessions…).
     */
    public boolean removeRedacteur(Redacteur redacteur);

    public boolean setActif(Redacteur redacteur, boolean actif);

    public boolean setPersonneBean(Redacteur redacteur, PersonneBean personneBean);

    /**
     * Null retire le courriel.
     */
    public boolean setCourrielBean(Redacteur redacteur, CourrielBean courrielBean);

}
