/*
 * Sets or removes the labels of the current keyword from request parameters. A babelien thesaurus
 * takes one label, in the language given by "mtcl_lgpref" and with the text in "mtcl_lib". Any
 * other thesaurus reads one "mtcl_lib_" parameter for each authorized language, e.g.
 * "mtcl_lib_fr". Each text goes through TextParser with that language's quote options. An empty
 * result removes the label and any other text stores it.
 */
package fr.belradex.bdfserver.servlets.thesaurus;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.TextParser;
import fr.belradex.bdfserver.request.TypoOptions;
import fr.belradex.bdfserver.response.ThesaurusResponseParameters;

import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.langinteger.LangIntegerException;
import net.ixsavex.util.text.CleanedString;
import net.ixsavex.util.text.LibelleUtils;

public class LibelleCommand extends AbstractThesaurusCommand {

    private TextParser textParser;
    String param_mtcllib;
    /**
     * Used as the language when "mtcl_lgpref" is empty; otherwise checkThesaurusParameters
     * replaces it with the parsed code.
     */
    int langInteger = -1428029440;

    public LibelleCommand() {
    }

    protected void doThesaurusCommand() {
        // A fresh parser is created for each run, before setBabelienLibelle or setAllLibelles set
        // its quote options.
        initTextParser();
        boolean libellemodified = false;
        if (ThesaurusUtils.isBabelienType(thesaurus)) {
            if (setBabelienLibelle()) {
                libellemodified = true;
            }
        } else {
            if (setAllLibelles()) {
                libellemodified = true;
            }
        }
        responseParameters.setHtmlPageCode(ThesaurusResponseParameters.MOTCLE_PAGE);
        // The done message is shown only if one of the setters reported a change.
        if (libellemodified) {
            responseParameters.setDoneMessage("thesaurus_msg_modiflibelle", null);
        }
    }

    @Override
    protected void checkThesaurusParameters() throws ParameterException {
        if (ThesaurusUtils.isBabelienType(thesaurus)) {
            String param_mtcllgpref = requestMap.getParameter("mtcl_lgpref");
            param_mtcllib = requestMap.getParameter("mtcl_lib");
            // For babelien thesauri both parameters must be present, though either may be empty.
            if (param_mtcllgpref == null) {
                throw new ParameterException(ParameterException.PARAMETER_UNDEFINED, "mtcl_lgpref");
            }
            if (param_mtcllib == null) {
                throw new ParameterException(ParameterException.PARAMETER_UNDEFINED, "mtcl_lib");
            }
            if (param_mtcllgpref.length() > 0) {
                try {
                    this.langInteger = LangInteger.parse(param_mtcllgpref);
                } catch (LangIntegerException mie) {
                    responseParameters.setHtmlPageCode(ThesaurusResponseParameters.MOTCLE_PAGE);
                    responseParameters.setErrorMessage("thesaurus_err_langcode", param_mtcllgpref);
                    return;
                }
            }
        }
    }

    protected void initTextParser() {
        this.textParser = new TextParser();
    }

    public boolean needMotcleInit() {
        return true;
    }

    public static String getCommandString() {
        return "Libelle";
    }

    protected boolean setBabelienLibelle() {
        TypoOptions typoOptions = TypoOptions.getTypoOptions(langInteger);
        textParser.setQuoteOptions(typoOptions.getQuoteOptions());
        String value = textParser.parseString(param_mtcllib);
        CleanedString str = CleanedString.newInstance(value);
        boolean libellemodified;
        // A null CleanedString means the parsed text had nothing left, so the label for this
        // language is removed instead of stored.
        if (str == null) {
            libellemodified = thesaurusEditor.removeLibelle(motcle, langInteger);
        } else {
            libellemodified = thesaurusEditor.putLibelle(motcle, LibelleUtils.toLibelle(langInteger, str));
        }
        return libellemodified;
    }

    /**
     * The local langInteger shadows the field, so each label uses its own language's quote
     * options. The result becomes true as soon as any matching parameter is present, even if the
     * editor stores or removes nothing.
     */
    public boolean setAllLibelles() {
        boolean libellemodified = false;
        int[] motCleAuthorizedLangs = this.thesaurus.getThesaurusMetadata().getAuthorizedLangIntegerArray();
        for (int i = 0; i < motCleAuthorizedLangs.length; i++) {
            int langInteger = motCleAuthorizedLangs[i];
            String value = requestMap.getParameter("mtcl_lib_" + LangInteger.toString(langInteger));
            // Languages with no parameter in the request keep their current label.
            if (value != null) {
                libellemodified = true;
                TypoOptions typoOptions = TypoOptions.getTypoOptions(langInteger);
                textParser.setQuoteOptions(typoOptions.getQuoteOptions());
                String cleanValue = textParser.parseString(value);
                CleanedString str = CleanedString.newInstance(cleanValue);
                if (str == null) {
                    thesaurusEditor.removeLibelle(motcle, langInteger);
                } else {
                    thesaurusEditor.putLibelle(motcle, LibelleUtils.toLibelle(langInteger, str));
                }
            }
        }
        return libellemodified;
    }
}
