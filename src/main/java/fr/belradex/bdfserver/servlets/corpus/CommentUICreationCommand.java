/*
 * Builds a new comment with the requested location mask and the per-language texts from the
 * request, then saves the UI manager.
 */
package fr.belradex.bdfserver.servlets.corpus;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.response.CorpusResponseParameters;
import fr.belradex.bdfserver.ui.corpus.CommentUI;

/**
 * Creates a comment named after the corpus name followed by a free number.
 */
public class CommentUICreationCommand extends AbstractCommentUICommand {

    int positionMask;

    public CommentUICreationCommand() {
    }

    @Override
    protected void doCorpusCommand() {
        String name = getCommentName();
        CommentUI commentUI = componentUIEditor.getCommentUI(name, true);
        componentUIEditor.setLocation(commentUI, positionMask);
        updateLibelle(commentUI);
        responseParameters.setHtmlPageCode(CorpusResponseParameters.INSERTFORM_COMMENT_PAGE);
        responseParameters.setDoneMessage("corpus_done_commentcreation", name);
        bdfServer.saveUIManager();
    }

    @Override
    protected void checkCorpusParameters() throws ParameterException {
        // Read before init(), so a missing or unknown location throws before the corpus UI is
        // touched.
        positionMask = getPositionMask();
        init();
    }

    public static String getCommandString() {
        return "CommentUICreation";
    }

    /**
     * Starts at the current comment count plus one and increments until the name is free. For a
     * corpus named livres with two comments, it tries livres3, then livres4 if livres3 is taken,
     * and so on.
     */
    private String getCommentName() {
        int i = corpusUI.getOrderedComponentUIList(5).size() + 1;
        String base = corpus.getSubsetKey().getSubsetName();
        String result = null;
        do {
            result = base + String.valueOf(i);
            i++;
        } while (corpusUI.getCommentUI(result) != null);
        return result;

    }

}
