/*
 * Form element for a thesaurus include shown as a list: it holds the thesaurus, the list type, the
 * selected keywords and display options, all filled by setters after construction. Getters return
 * the stored values as they are. An unset reference stays null and an unset number or boolean
 * keeps its Java default, except withIdalpha, which starts true.
 */
package fr.belradex.bdfserver.request.formimp;

import fr.belradex.bdfserver.request.form.ListThesaurusIncludeElement;

import java.util.Set;

import net.ixsavex.basedefiches.include.IncludeKey;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;

public class DefaultListThesaurusIncludeElement extends AbstractIncludeElement implements ListThesaurusIncludeElement {

    /**
     * Kept as the raw short passed to setListType; no range is checked here.
     */
    private short listType;
    private Thesaurus thesaurus;
    private boolean noneAllowed;
    private int workingLangInteger;
    private String idalphaSeparator;
    /**
     * Stored by reference, so later changes the caller makes to the set show through
     * getSelectedMotcleSet.
     */
    private Set<Motcle> selectedMotcleSet;
    private boolean newIndexation;
    /**
     * Starts true, unlike the other flags, so idalpha stays on unless setWithIdalpha(false) is
     * called.
     */
    private boolean withIdalpha = true;

    public DefaultListThesaurusIncludeElement(IncludeKey includeKey) {
        super(includeKey);
    }

    @Override
    public short getListType() {
        return listType;
    }

    public void setListType(short listType) {
        this.listType = listType;
    }

    @Override
    public Thesaurus getThesaurus() {
        return thesaurus;
    }

    public void setThesaurus(Thesaurus thesaurus) {
        this.thesaurus = thesaurus;
    }

    @Override
    public boolean isNoneAllowed() {
        return noneAllowed;
    }

    public void setNoneAllowed(boolean noneAllowed) {
        this.noneAllowed = noneAllowed;
    }



    @Override
    public int getWorkingLangInteger() {
        return workingLangInteger;
    }

    public void setWorkingLangInteger(int workingLangInteger) {
        this.workingLangInteger = workingLangInteger;
    }

    @Override
    public boolean isWithIdalpha() {
        return withIdalpha;
    }

    public void setWithIdalpha(boolean withIdalpha) {
        this.withIdalpha = withIdalpha;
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

    @Override
    public boolean isNewIndexation() {
        return newIndexation;
    }

    public void setNewIndexation(boolean newIndexation) {
        this.newIndexation = newIndexation;
    }



}
