/*
 * Removes the current thesaurus. checkThesaurusParameters first requires the confirmation password
 * and then a removable thesaurus. When either check fails, it sets the thesaurus form page with an
 * error message and returns without throwing. doThesaurusCommand removes the thesaurus through the
 * BasedefichesEditor, clears it from the response, and reports the removed subset name on page
 * 101.
 */
package fr.belradex.bdfserver.servlets.thesaurus;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.response.ThesaurusResponseParameters;

import net.ixsavex.basedefiches.BasedefichesUtils;
import net.ixsavex.basedefiches.NoRemoveableSubsetException;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.util.exceptions.ShouldNotOccurException;

public class ThesaurusRemoveCommand extends AbstractThesaurusCommand {

    @Override
    protected void doThesaurusCommand() {
        // The key is read before removal so that the done message can still name the subset
        // afterwards.
        SubsetKey subsetKey = thesaurus.getSubsetKey();
        try {
            bdfServer.getBasedefichesEditor().removeThesaurus(thesaurus);
            // The response must stop pointing at the thesaurus that was just deleted.
            responseParameters.setThesaurus(null);
            responseParameters.setHtmlPageCode((short) 101);
            responseParameters.setDoneMessage("thesaurus_done_thesaurusremove", subsetKey.getSubsetName());
        } catch (NoRemoveableSubsetException nrse) {
            // isRemoveable was already checked in checkThesaurusParameters, so this branch is
            // turned into an unchecked failure rather than a user message.
            throw new ShouldNotOccurException("test before");
        }
    }

    @Override
    protected void checkThesaurusParameters() throws ParameterException {
        // The password is checked before removability, so a wrong password is reported even for a
        // thesaurus that cannot be removed.
        if (!checkConfirmPassword()) {
            responseParameters.setHtmlPageCode(ThesaurusResponseParameters.THESAURUSFORM_PAGE);
            responseParameters.setErrorMessage("global_err_password", null);
            return;
        }
        if (!BasedefichesUtils.isRemoveable(thesaurus)) {
            responseParameters.setHtmlPageCode(ThesaurusResponseParameters.THESAURUSFORM_PAGE);
            responseParameters.setErrorMessage("thesaurus_err_thesaurusnotremoveable", null);
            return;
        }
    }

    public static String getCommandString() {
        return "ThesaurusRemove";
    }

    @Override
    public boolean needMotcleInit() {
        return false;
    }

}
