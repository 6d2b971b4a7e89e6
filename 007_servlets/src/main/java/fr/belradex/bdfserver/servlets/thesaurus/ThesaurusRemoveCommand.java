/*
 * Deletes the current thesaurus after the user confirms with their password.
 * checkThesaurusParameters tests the password and then whether the thesaurus can be removed. For
 * each failure it sets the form page with an error message. doThesaurusCommand removes the
 * thesaurus and reports its sub-id.
 */
package fr.belradex.bdfserver.servlets.thesaurus;

import fr.belradex.bdfserver.request.ParameterException;

import net.ixsavex.basedefiches.BasedefichesUtils;
import net.ixsavex.basedefiches.NoRemoveableSubsetException;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.util.exceptions.ShouldNotOccurException;

public class ThesaurusRemoveCommand extends AbstractThesaurusCommand {


    public ThesaurusRemoveCommand() {
    }


    protected void doThesaurusCommand() {
        // The key is read before removal so the done message can still name the thesaurus
        // afterwards.
        SubsetKey thesaurusKey = thesaurus.getSubsetKey();
        try {
            bdfServer.getBasedefichesEditor().removeThesaurus(thesaurus);
            // The deleted thesaurus is cleared from the response, and the page type is set to -1,
            // so the thesaurus form is not drawn.
            responseParameters.setThesaurus(null);
            responseParameters.setHtmlPageType((short) -1);
            responseParameters.setDoneMessage("thesaurus_done_thesaurusremove", thesaurusKey.getSubId());
        } catch (NoRemoveableSubsetException nrse) {
            // Removability was already tested in checkThesaurusParameters, so this exception is
            // treated as one that cannot happen here.
            throw new ShouldNotOccurException("test before");
        }
    }

    protected void checkThesaurusParameters() throws ParameterException {
        if (!checkConfirmPassword()) {
            responseParameters.setHtmlPageType(ThesaurusResponseParameters.THESAURUSFORM_PAGE);
            responseParameters.setErrorMessage("global_err_password", null);
            return;
        }
        if (!BasedefichesUtils.isRemoveable(thesaurus)) {
            responseParameters.setHtmlPageType(ThesaurusResponseParameters.THESAURUSFORM_PAGE);
            responseParameters.setErrorMessage("thesaurus_err_thesaurusnotremoveable", null);
            return;
        }
    }

    public static String getCommandString() {
        return "ThesaurusRemove";
    }

    public boolean needMotcleInit() {
        return false;
    }


}
