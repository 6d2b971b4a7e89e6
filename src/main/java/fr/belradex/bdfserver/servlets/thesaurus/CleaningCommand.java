/*
 * Removes, in successive passes, the motcles that ThesaurusUtils.isRemoveable accepts. Each pass
 * walks the tree from the first level and collects the removable ones, then removes them through
 * the thesaurus editor. Passes go on until one collects nothing. The count of removals the editor
 * reports then goes into the done message, and the thesaurus form is shown.
 */
package fr.belradex.bdfserver.servlets.thesaurus;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.response.ThesaurusResponseParameters;

import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.MotcleList;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;

/**
 * Cleans the thesaurus: every motcle without child and without indexation is removed, and so on
 * until none is left (a parent whose children were all removed goes too). Asked for after the
 * confirmation page (11).
 */
public class CleaningCommand extends AbstractThesaurusCommand {

    @Override
    protected void doThesaurusCommand() {
        int removedCount = 0;
        while (true) {
            // The removable motcles are collected before any removal, so the tree is not changed
            // while it is walked. A removal can make a parent removable for the next pass.
            List<Motcle> removeableList = new ArrayList<Motcle>();
            addRemoveable(thesaurus.getFirstLevelList(), removeableList);
            if (removeableList.isEmpty()) {
                break;
            }
            for (Motcle removeable : removeableList) {
                // Only removals that the editor reports with true are counted.
                if (thesaurusEditor.removeMotcle(removeable)) {
                    removedCount++;
                }
            }
        }
        responseParameters.setHtmlPageCode(ThesaurusResponseParameters.THESAURUSFORM_PAGE);
        responseParameters.setDoneMessage("thesaurus_done_cleaning", new Integer(removedCount));
    }

    private void addRemoveable(MotcleList motcleList, List<Motcle> removeableList) {
        int count = motcleList.getMotcleCount();
        for (int i = 0; i < count; i++) {
            Motcle current = motcleList.getMotcle(i);
            // The children of a removable motcle are not visited; only their parent is listed.
            if (ThesaurusUtils.isRemoveable(current)) {
                removeableList.add(current);
            } else {
                addRemoveable(current.getChildList(), removeableList);
            }
        }
    }

    @Override
    protected void checkThesaurusParameters() throws ParameterException {
    }

    @Override
    public boolean needMotcleInit() {
        // No motcle is read from the request: the command works on the whole thesaurus.
        return false;
    }

    public static String getCommandString() {
        return "Cleaning";
    }

}
