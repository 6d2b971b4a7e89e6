/*
 * Removes a named comment from the corpus UI after a confirmation password check, then saves the
 * UI manager. Unlike the other comment commands, it extends AbstractCorpusCommand directly and
 * looks the comment up through CorpusUI.
 */
package fr.belradex.bdfserver.servlets.corpus;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.response.CorpusResponseParameters;
import fr.belradex.bdfserver.ui.corpus.CommentUI;
import fr.belradex.bdfserver.ui.corpus.CorpusUI;

public class CommentUIRemoveCommand extends AbstractCorpusCommand {

    public final static String NAME_PARAMNAME = "name";
    CorpusUI corpusUI;
    String name;

    public CommentUIRemoveCommand() {
    }

    @Override
    protected void doCorpusCommand() {
        corpusUI.removeComment(name);
        responseParameters.setHtmlPageCode(CorpusResponseParameters.INSERTFORM_COMMENT_PAGE);
        responseParameters.setDoneMessage("corpus_done_commentchange", name);
        bdfServer.saveUIManager();
    }

    @Override
    protected void checkCorpusParameters() throws ParameterException {
        name = getMandatoryParameter(NAME_PARAMNAME);
        corpusUI = bdfServer.getUIManager().getCorpusUI(corpus);
        CommentUI commentUI = corpusUI.getCommentUI(name);
        // An unknown name throws rather than removing nothing.
        if (commentUI == null) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, NAME_PARAMNAME + " = " + name);
        }
        // A failed password check does not throw. It records the comment form page and a password
        // error on responseParameters, and doCorpusCommand runs only if mayBeDone() then reports
        // true.
        if (!RequestUtils.checkConfirmPassword(requestMap, bdfServer)) {
            responseParameters.setHtmlPageCode(CorpusResponseParameters.INSERTFORM_COMMENT_PAGE);
            responseParameters.setErrorMessage("global_err_password", null);
            return;
        }
    }

    public static String getCommandString() {
        return "CommentUIRemove";
    }

}
