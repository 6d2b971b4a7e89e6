/*
 * Changes an existing comment. The check phase looks the comment up by name, fails with
 * PARAMETER_WRONGVALUE when it does not exist, and applies the location mask from the request. The
 * do phase updates the per-language texts and saves the UI manager.
 */
package fr.belradex.bdfserver.servlets.corpus;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.response.CorpusResponseParameters;
import fr.belradex.bdfserver.ui.corpus.CommentUI;

public class CommentUIChangeCommand extends AbstractCommentUICommand {

    CommentUI commentUI;

    public CommentUIChangeCommand() {
    }

    @Override
    protected void doCorpusCommand() {
        updateLibelle(commentUI);
        responseParameters.setHtmlPageCode(CorpusResponseParameters.INSERTFORM_COMMENT_PAGE);
        responseParameters.setDoneMessage("corpus_done_commentchange", commentUI.getName());
        bdfServer.saveUIManager();
    }

    @Override
    protected void checkCorpusParameters() throws ParameterException {
        String name = getMandatoryParameter(AbstractCommentUICommand.NAME_PARAMNAME);
        init();
        // Passing false looks the comment up without creating it, which is why the null check
        // follows.
        commentUI = componentUIEditor.getCommentUI(name, false);
        if (commentUI == null) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, AbstractCommentUICommand.NAME_PARAMNAME + " = " + name);
        }
        // The location is applied during the check phase, before doCommand tests mayBeDone().
        int positionMask = getPositionMask();
        componentUIEditor.setLocation(commentUI, positionMask);
    }

    public static String getCommandString() {
        return "CommentUIChange";
    }

}
