/*
 * Read-only view of an indexation: the working language, the idalpha separator and the set of
 * selected motcles it displays.
 */
package fr.belradex.bdfserver.request.form;

import java.util.Set;

import net.ixsavex.basedefiches.thesaurus.Motcle;

/**
 * Indexation shown without being editable.
 */
public interface NotEditableIndexationElement extends IncludeElement {

    public int getWorkingLangInteger();

    public String getIdalphaSeparator();

    public Set<Motcle> getSelectedMotcleSet();

}
