package fr.belradex.bdfserver.request.form;

import java.util.Set;

import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;

/**
 * Interface correspondant à un champ de formulaire pour l'indexation d'une liste de mots clés.
 */
public interface ListIndexationElement extends IncludeElement {

    public short getListType();

    public Thesaurus getThesaurus();

    public boolean isNoneAllowed();

    public int getWorkingLangInteger();

    public String getIdalphaSeparator();

    /**
     * Motcle objects chosen for this field. A Set guarantees no particular order.
     */
    public Set<Motcle> getSelectedMotcleSet();

    public boolean isNewIndexation();

}
