/*
 * Sets the labels of the current motcle from the request, in one of two ways chosen by
 * ThesaurusUtils.isBabelienType. A babelien thesaurus gets a single label in the language read
 * from mtcl_lgpref. Any other thesaurus gets one label per authorized language, each read from its
 * own parameter and flagged by whether that language was listed in mtcl_volib.
 * checkThesaurusParameters fills param_mtcllib, langInteger and vo, which the label setters then
 * read. initTextParser must run before either setter, and the parser's quote options are reset for
 * each language before a label is parsed.
 */
package fr.belradex.bdfserver.servlets.thesaurus;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.TextParser;
import fr.belradex.bdfserver.request.TypoOptions;

import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;

public class LibelleCommand extends AbstractThesaurusCommand {

    /**
     * Created by initTextParser; setBabelienLibelle and setAllLibelles dereference it, so both
     * need initTextParser called first.
     */
    private TextParser textParser;
    String param_mtcllib;
    /**
     * Keeps this initial value when mtcl_lgpref is present but empty, or when it fails to parse;
     * otherwise replaced by the parsed code.
     */
    int langInteger = -1428029440;
    /**
     * Languages whose flag is passed as true to setLibelle; stays null when a multi-language
     * thesaurus gets no mtcl_volib, and then getVoValue answers false for every language.
     */
    int[] vo;

    public LibelleCommand() {
    }

    protected void doThesaurusCommand() {
        initTextParser();
        boolean done = false;
        boolean langError = false;
        // For a babelien thesaurus, done is whatever setLibelle reports; for the others it is true
        // as soon as one label parameter is present.
        if (ThesaurusUtils.isBabelienType(thesaurus)) {
            done = setBabelienLibelle();
        } else {
            done = setAllLibelles();
        }
        responseParameters.setHtmlPageType((short) 1);
        if (done) {
            responseParameters.setDoneMessage("thesaurus_msg_modiflibelle", null);
        }
    }

    protected void checkThesaurusParameters() throws ParameterException {
        if (ThesaurusUtils.isBabelienType(thesaurus)) {
            String param_mtcllgpref = requestMap.getParameter("mtcl_lgpref");
            param_mtcllib = requestMap.getParameter("mtcl_lib");
            // Both parameters are required (type 24 when absent), but an empty mtcl_lgpref is
            // accepted and keeps the default langInteger.
            if (param_mtcllgpref == null) {
                throw new ParameterException((short) 24, "mtcl_lgpref");
            }
            if (param_mtcllib == null) {
                throw new ParameterException((short) 24, "mtcl_lib");
            }
            if (param_mtcllgpref.length() > 0) {
                try {
                    langInteger = LangInteger.parse(param_mtcllgpref);
                } catch (LangIntegerException mcle) {
                    // An unparsable language code is not thrown: it is reported on the response
                    // with the raw code, and langInteger is left unchanged.
                    responseParameters.setHtmlPageType((short) 1);
                    responseParameters.setErrorMessage("thesaurus_err_langcode", param_mtcllgpref);
                    return;
                }
            }
        } else {
            int[] array = thesaurus.getThesaurusMetadata().getAuthorizedLangIntegerArray();
            // With a single authorized language, that language is flagged whatever mtcl_volib
            // contains.
            if (array.length == 1) {
                vo = new int[1];
                vo[0] = array[0];
            } else {
                String[] tablevo = requestMap.getParameterValues("mtcl_volib");
                if (tablevo != null) {
                    vo = new int[tablevo.length];
                    for (int i = 0; i < tablevo.length; i++) {
                        try {
                            // One bad entry rejects the whole mtcl_volib parameter with type 46.
                            vo[i] = LangInteger.parse(tablevo[i]);
                        } catch (LangIntegerException mcle) {
                            throw new ParameterException((short) 46, "mtcl_volib");
                        }
                    }
                }
            }
        }
    }

    protected void initTextParser() {
        textParser = new TextParser();
    }

    public static String getCommandString() {
        return "Libelle";
    }

    public boolean needMotcleInit() {
        return true;
    }

    protected boolean setBabelienLibelle() {
        TypoOptions typoOptions = TypoOptions.getTypoOptions(langInteger);
        textParser.setQuoteOptions(typoOptions.getQuoteOptions());
        // The flag is fixed to true here, where setAllLibelles computes it per language through
        // getVoValue.
        boolean done = thesaurusEditor.setLibelle(motcle, textParser.parseString(param_mtcllib), langInteger, true);
        return done;
    }

    public boolean setAllLibelles() {
        int[] array = thesaurus.getThesaurusMetadata().getAuthorizedLangIntegerArray();
        boolean done = false;
        for (int i = 0; i < array.length; i++) {
            int langInteger = array[i];
            // Each authorized language has its own parameter, named mtcl_lib_ followed by
            // LangInteger.toString of the code; absent ones are skipped and leave that label as it
            // was.
            String param = requestMap.getParameter("mtcl_lib_" + LangInteger.toString(langInteger));
            if (param != null) {
                // Set on the presence of the parameter, not on what setLibelle returns.
                done = true;
                TypoOptions typoOptions = TypoOptions.getTypoOptions(langInteger);
                // Quote options differ by language, so they are reset before each parse rather
                // than once.
                textParser.setQuoteOptions(typoOptions.getQuoteOptions());
                String lib = textParser.parseString(param);
                thesaurusEditor.setLibelle(motcle, lib, langInteger, getVoValue(langInteger, vo));
            }
        }
        return done;
    }

    /**
     * Linear search in vo; for example, vo = {a, b} with langInteger b returns true, and a null vo
     * returns false.
     */
    private boolean getVoValue(int langInteger, int[] vo) {
        if (vo == null) {
            return false;
        }
        for (int i = 0; i < vo.length; i++) {
            if (vo[i] == langInteger) {
                return true;
            }
        }
        return false;
    }

}
