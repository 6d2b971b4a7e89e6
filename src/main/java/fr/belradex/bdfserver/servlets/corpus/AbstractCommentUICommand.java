/*
 * Shared base for the comment commands: init() resolves the corpus UI and its component editor,
 * updateLibelle() copies per-language comment texts from request parameters, and getPositionMask()
 * turns the location parameter into an integer mask. Subclasses call init() from
 * checkCorpusParameters, so componentUIEditor is set before doCorpusCommand uses it.
 */
package fr.belradex.bdfserver.servlets.corpus;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.ui.corpus.CommentUI;
import fr.belradex.bdfserver.ui.corpus.ComponentUIEditor;
import fr.belradex.bdfserver.ui.corpus.CorpusUI;

import java.util.Set;

import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;

public abstract class AbstractCommentUICommand extends AbstractCorpusCommand {

    public final static String NAME_PARAMNAME = "name";
    public final static String LOCATION_PARAMNAME = "location";
    public final static String LOCATION_FORM_PARAMVALUE = "form";
    public final static String LOCATION_AFFICHAGE_PARAMVALUE = "affichage";
    public final static String LOCATION_BOTH_PARAMVALUE = "both";
    protected CorpusUI corpusUI;
    protected ComponentUIEditor componentUIEditor;

    /**
     * Must run before updateLibelle or any other use of componentUIEditor; both fields are null
     * until then.
     */
    protected void init() {
        corpusUI = bdfServer.getUIManager().getCorpusUI(corpus);
        componentUIEditor = corpusUI.getComponentUIEditor();
    }

    /**
     * Each request parameter named "comment/" plus a language code sets that language's text. For
     * "comment/fr", the substring from index 8 is "fr", which LangInteger.parse turns into the
     * language integer; all other parameters are skipped.
     */
    protected void updateLibelle(CommentUI commentUI) {
        Set<String> parameterNameSet = requestMap.getParameterNameSet();
        for (String parameterName : parameterNameSet) {
            if (parameterName.startsWith("comment/")) {
                try {
                    int li = LangInteger.parse(parameterName.substring(8));
                    String libelleString = requestMap.getParameter(parameterName);
                    componentUIEditor.setLibelleString(commentUI, li, libelleString);
                } catch (LangIntegerException lie) {
                    // suffix is not a valid language code: parameter ignored
                }
            }
        }
    }

    /**
     * Maps "form" to 1, "affichage" to 2 and "both" to 3, which is the two single bits together. A
     * missing value throws PARAMETER_UNDEFINED and any other value throws PARAMETER_WRONGVALUE, so
     * callers only ever get 1, 2 or 3.
     */
    protected int getPositionMask() throws ParameterException {
        String locationString = requestMap.getParameter(LOCATION_PARAMNAME);
        if (locationString == null) {
            throw new ParameterException(ParameterException.PARAMETER_UNDEFINED, LOCATION_PARAMNAME);
        }
        if (locationString.equals(LOCATION_FORM_PARAMVALUE)) {
            return 1;
        } else if (locationString.equals(LOCATION_AFFICHAGE_PARAMVALUE)) {
            return 2;
        } else if (locationString.equals(LOCATION_BOTH_PARAMVALUE)) {
            return 3;
        } else {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, LOCATION_PARAMNAME + " = " + locationString);
        }
    }

}
