/*
 * Updates the commentaires of the request's motcle from one or more request parameters. Each value
 * is parsed as fiche blocks with the typographic options of its language and handed to the
 * thesaurus editor. The motcle page is shown again in every case, with the done message only when
 * at least one editor call returned true.
 */
package fr.belradex.bdfserver.servlets.thesaurus;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.TypoOptions;
import fr.belradex.bdfserver.request.parsers.FicheBlockParser;
import fr.belradex.bdfserver.response.ThesaurusResponseParameters;

import net.ixsavex.basedefiches.corpus.fiche.MutableFicheBlockList;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.util.langinteger.LangInteger;

/**
 * Sets the commentaires of the motcle from the text written by MotclePage: "mtcl_comment" for a
 * babelien thesaurus (the language of its libelle), "mtcl_comment_<lang>" for each authorized
 * language otherwise. The text is parsed as fiche blocks; an empty text removes the commentaire.
 */
public class CommentaireCommand extends AbstractThesaurusCommand {

    public final static String COMMENT_PARAMNAME = "mtcl_comment";

    @Override
    protected void doThesaurusCommand() {
        boolean done = false;
        // A babelien thesaurus reads a single parameter; its language is the one of the motcle's
        // babelien libelle.
        if (ThesaurusUtils.isBabelienType(thesaurus)) {
            String value = requestMap.getParameter(COMMENT_PARAMNAME);
            // A missing parameter leaves that commentaire unchanged; a present one, even empty, is
            // applied.
            if (value != null) {
                done = setCommentaire(ThesaurusUtils.getBabelienLibelle(motcle).getLangInteger(), value);
            }
        } else {
            int[] langArray = thesaurusMetadata.getAuthorizedLangIntegerArray();
            // The parameter name is mtcl_comment_ followed by LangInteger.toString of the
            // language. With two authorized languages, two parameters are read, and done becomes
            // true if either call returns true.
            for (int i = 0; i < langArray.length; i++) {
                String value = requestMap.getParameter(COMMENT_PARAMNAME + "_" + LangInteger.toString(langArray[i]));
                if ((value != null) && (setCommentaire(langArray[i], value))) {
                    done = true;
                }
            }
        }
        responseParameters.setHtmlPageCode(ThesaurusResponseParameters.MOTCLE_PAGE);
        if (done) {
            responseParameters.setDoneMessage("thesaurus_done_commentaire", null);
        }
    }

    private boolean setCommentaire(int langInteger, String value) {
        MutableFicheBlockList ficheBlockList = new MutableFicheBlockList();
        FicheBlockParser ficheBlockParser = new FicheBlockParser(TypoOptions.getTypoOptions(langInteger));
        // The value is trimmed before parsing, so text made only of spaces is handled as empty
        // text.
        ficheBlockParser.parseFicheBlockList(value.trim(), ficheBlockList);
        // The editor's boolean is what decides the done message in doThesaurusCommand.
        return thesaurusEditor.setCommentaire(motcle, langInteger, ficheBlockList);
    }

    @Override
    protected void checkThesaurusParameters() throws ParameterException {
    }

    @Override
    public boolean needMotcleInit() {
        return true;
    }

    public static String getCommandString() {
        return "Commentaire";
    }

}
