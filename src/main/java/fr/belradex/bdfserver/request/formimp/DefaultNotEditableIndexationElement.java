/*
 * Form element for an indexation shown without editing: it keeps the working language integer, the
 * idalpha separator and the selected keywords, each set by a setter after construction. Unlike the
 * list thesaurus element it holds no thesaurus, list type or idalpha flag. An unset separator or
 * keyword set stays null, and an unset language stays 0.
 */
package fr.belradex.bdfserver.request.formimp;

import fr.belradex.bdfserver.request.form.NotEditableIndexationElement;

import java.util.Set;

import net.ixsavex.basedefiches.include.IncludeKey;
import net.ixsavex.basedefiches.thesaurus.Motcle;

public class DefaultNotEditableIndexationElement extends AbstractIncludeElement implements NotEditableIndexationElement {

    private int workingLangInteger;
    private String idalphaSeparator;
    private Set<Motcle> selectedMotcleSet;

    public DefaultNotEditableIndexationElement(IncludeKey includeKey) {
        super(includeKey);
    }

    @Override
    public int getWorkingLangInteger() {
        return workingLangInteger;
    }

    public void setWorkingLangInteger(int workingLangInteger) {
        this.workingLangInteger = workingLangInteger;
    }

    @Override
    public String getIdalphaSeparator() {
        return idalphaSeparator;
    }

    public void setIdalphaSeparator(String idalphaSeparator) {
        this.idalphaSeparator = idalphaSeparator;
    }

    @Override
    public Set<Motcle> getSelectedMotcleSet() {
        return selectedMotcleSet;
    }


    public void setSelectedMotcleSet(Set<Motcle> selectedMotcleSet) {
        this.selectedMotcleSet = selectedMotcleSet;
    }

}
