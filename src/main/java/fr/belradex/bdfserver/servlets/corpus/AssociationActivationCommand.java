/*
 * Toggles the association setting of the corpus UI, selects the insertion form page, and saves the
 * UI manager so the flipped flag persists. It reads no parameter beyond the corpus itself.
 */
package fr.belradex.bdfserver.servlets.corpus;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.response.CorpusResponseParameters;
import fr.belradex.bdfserver.ui.corpus.CorpusUI;

public class AssociationActivationCommand extends AbstractCorpusCommand {

    CorpusUI corpusUI;

    public AssociationActivationCommand() {
    }

    @Override
    protected void doCorpusCommand() {
        corpusUI = bdfServer.getUIManager().getCorpusUI(corpus);
        boolean actif = corpusUI.isAssociationActive();
        // Each run flips the current value, so two identical requests restore the original state.
        corpusUI.setAssociationActive(!actif);
        responseParameters.setHtmlPageCode(CorpusResponseParameters.INSERTFORM_PAGE);
        responseParameters.setDoneMessage("corpus_done_associationactivation", null);
        bdfServer.saveUIManager();
    }

    @Override
    protected void checkCorpusParameters() throws ParameterException {

    }

    public static String getCommandString() {
        return "AssociationActivation";
    }


}
