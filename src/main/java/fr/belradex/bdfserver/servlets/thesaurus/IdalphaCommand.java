/*
 * Gives the request's motcle a new idalpha. checkThesaurusParameters refuses a non-idalpha
 * thesaurus with an exception. For an empty, invalid or already used idalpha, it instead sets an
 * error message and the motcle page. doThesaurusCommand relies on those checks having passed, so
 * its two checked exceptions become ShouldNotOccurException.
 */
package fr.belradex.bdfserver.servlets.thesaurus;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.response.ThesaurusResponseParameters;

import java.text.ParseException;

import net.ixsavex.basedefiches.ExistingIdException;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.util.exceptions.ShouldNotOccurException;
import net.ixsavex.util.text.StringUtils;

/**
 * Changes the idalpha of the motcle of an idalpha thesaurus, with the same checks as
 * NVMtclByIdalphaCommand.
 */
public class IdalphaCommand extends AbstractThesaurusCommand {

    public final static String IDALPHA_PARAMNAME = "idalpha";
    /**
     * The cleaned value, set by checkThesaurusParameters and used by doThesaurusCommand.
     */
    private String idalpha;

    @Override
    protected void doThesaurusCommand() {
        boolean done;
        try {
            // The editor's boolean decides whether the done message is set; the motcle page is
            // shown either way.
            done = thesaurusEditor.setIdalpha(motcle, idalpha);
        } catch (ExistingIdException eie) {
            throw new ShouldNotOccurException("test done before");
        } catch (ParseException pe) {
            throw new ShouldNotOccurException("test done before");
        }
        responseParameters.setHtmlPageCode(ThesaurusResponseParameters.MOTCLE_PAGE);
        if (done) {
            responseParameters.setDoneMessage("thesaurus_done_idalpha", idalpha);
        }
    }

    @Override
    protected void checkThesaurusParameters() throws ParameterException {
        if (!ThesaurusUtils.isIdalphaType(thesaurus)) {
            throw new ParameterException(ParameterException.IDALPHA_NOTAVAILABLE, thesaurus.getSubsetKey().getSubsetName());
        }
        // cleanString is applied before every check, so the value checked and later stored is the
        // cleaned one. A value that cleans to nothing gets thesaurus_err_idalphavide.
        idalpha = StringUtils.cleanString(getMandatoryParameter(IDALPHA_PARAMNAME));
        if (idalpha.length() == 0) {
            responseParameters.setHtmlPageCode(ThesaurusResponseParameters.MOTCLE_PAGE);
            responseParameters.setErrorMessage("thesaurus_err_idalphavide", null);
            // Each error case returns right after its message, so only the first failing check is
            // reported.
            return;
        }
        if (!ThesaurusUtils.isValidIdalpha(idalpha)) {
            responseParameters.setHtmlPageCode(ThesaurusResponseParameters.MOTCLE_PAGE);
            responseParameters.setErrorMessage("thesaurus_err_wrongidalpha", idalpha);
            return;
        }
        Motcle other = thesaurus.getMotcleByIdalpha(idalpha);
        // The motcle's own idalpha is not a duplicate: resubmitting the current value passes this
        // check. The done message then depends only on what the editor returns.
        if ((other != null) && (!other.equals(motcle))) {
            responseParameters.setHtmlPageCode(ThesaurusResponseParameters.MOTCLE_PAGE);
            responseParameters.setErrorMessage("thesaurus_err_idalphadoublon", idalpha);
        }
    }

    @Override
    public boolean needMotcleInit() {
        return true;
    }

    public static String getCommandString() {
        return "Idalpha";
    }

}
