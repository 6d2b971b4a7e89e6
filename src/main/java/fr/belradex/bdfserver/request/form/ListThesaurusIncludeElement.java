/*
 * Include element for a thesaurus shown as a list, giving its list type, whether none is allowed,
 * the working language, idalpha display with its separator, and the selected Motcle set.
 */
package fr.belradex.bdfserver.request.form;

import java.util.Set;

import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;

public interface ListThesaurusIncludeElement extends IncludeElement {

    public short getListType();

    public Thesaurus getThesaurus();

    public boolean isNoneAllowed();

    public int getWorkingLangInteger();

    public boolean isWithIdalpha();

    public String getIdalphaSeparator();

    public Set<Motcle> getSelectedMotcleSet();

    public boolean isNewIndexation();

}
