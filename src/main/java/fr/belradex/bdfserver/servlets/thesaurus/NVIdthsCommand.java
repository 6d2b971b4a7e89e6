/*
 * Creates a new motcle through createMotcle(-1, null), then sets its labels with the
 * LibelleCommand logic, in a thesaurus that must not be idalpha. needMotcleInit is false because
 * the motcle is made here, and it is assigned to motcle before the label setters read it.
 */
package fr.belradex.bdfserver.servlets.thesaurus;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.response.ThesaurusResponseParameters;

import java.text.ParseException;

import net.ixsavex.basedefiches.ExistingIdException;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.util.exceptions.ShouldNotOccurException;

public class NVIdthsCommand extends LibelleCommand {
    
    /**
     *
     * La méthode checkParameters a permis de vérifier la cohérence des
     * paramètres. Cette méthode se contente d'appliquer les modifications.
     *
     */
    protected void doThesaurusCommand() {
        try {
            // Must come before the label setters, which write labels on this.motcle.
            this.motcle = thesaurusEditor.createMotcle(-1, null);
        } catch (ExistingIdException eie) {
            throw new ShouldNotOccurException("test done before");
        } catch (ParseException pe) {
            throw new ShouldNotOccurException("test done before");
        }
        responseParameters.setMotcle(motcle);
        initTextParser();
        if (ThesaurusUtils.isBabelienType(thesaurus)) {
            // The setters' result is ignored, so the done message is set even when no label
            // parameter was sent.
            setBabelienLibelle();
        } else {
            setAllLibelles();
        }
        responseParameters.setHtmlPageCode(ThesaurusResponseParameters.MOTCLE_PAGE);
        responseParameters.setDoneMessage("thesaurus_msg_nvidths", null);
    }

    protected void checkThesaurusParameters() throws ParameterException {
        // Runs the LibelleCommand checks first, so the same label parameters are required; then an
        // idalpha thesaurus is refused with a message-only exception.
        super.checkThesaurusParameters();
        if (ThesaurusUtils.isIdalphaType(thesaurus)) {
            throw new ParameterException("the command NvIdths cannot be use with a thesaurus with Idalpha");
        }
    }

    public boolean needMotcleInit() {
        return false;
    }

    public static String getCommandString() {
        return "NVIdths";
    }

}
