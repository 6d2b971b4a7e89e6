/*
 * Tests one redacteur against an optional condition group on its full name. isSelected passes
 * everyone when no group is set; otherwise isNomcompletSelected switches on the group's state,
 * answering directly, checking for any name part, or handing the full name to the StringPASelector
 * built in setNomcompletConditionGroup, which must run first.
 */
package net.ixsavex.basedefiches.selection;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.beans.PersonneBean;
import net.ixsavex.basedefiches.selection.util.StringPASelector;
import net.ixsavex.basedefiches.sphere.Redacteur;
import net.ixsavex.util.conditions.ConditionGroup;
import net.ixsavex.util.exceptions.SwitchException;

public class RedacteurSelectUnit {

    ConditionGroup nomcompletConditionGroup;
    Basedefiches basedefiches;
    StringPASelector nomcompletPASelect;

    public RedacteurSelectUnit(Basedefiches basedefiches) {
        this.basedefiches = basedefiches;
    }

    public void setNomcompletConditionGroup(ConditionGroup nomConditionGroup, int langInteger) {
        this.nomcompletConditionGroup = nomConditionGroup;
        this.nomcompletPASelect = StringPASelector.newInstance(nomConditionGroup, langInteger);
    }

    public boolean isSelected(Redacteur redacteur) {
        if (nomcompletConditionGroup != null) {
            if (!isNomcompletSelected(redacteur)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Requires a non-null group. States 0 and 1 accept, 2 rejects, 3 and 4 test for the absence or
     * presence of a name, and 5 and 6 match the full name in form 1, passing true only for state
     * 6; any other state throws SwitchException.
     */
    public boolean isNomcompletSelected(Redacteur redacteur) {
        short state = nomcompletConditionGroup.getState();
        switch (state) {
            case 0:
            case 1:
                return true;
            case 2:
                return false;
            case 3:
                return !hasNom(redacteur);
            case 4:
                return hasNom(redacteur);
            case 5:
            case 6:
                return nomcompletPASelect.isSelected(redacteur.getPersonneBean().getNomComplet((short) 1), (state == 6));
            default:
                throw new SwitchException("state = " + state);

        }
    }



    /**
     * True when any of nom, prenom or original is non-empty.
     */
    private boolean hasNom(Redacteur redacteur) {
        PersonneBean personneBean = redacteur.getPersonneBean();
        return ((personneBean.getNom().length() != 0)
                || (personneBean.getPrenom().length() != 0)
                || (personneBean.getOriginal().length() != 0));
    }

}
