/*
 * Replaces the libellés of mots-clés in a thesaurus, in two steps. doParseStep reads the file with
 * a CoupleThesaurusParser: the inherited typeId and coupleSeparateur tell it how lines name
 * mots-clés, and it records one libellé per idths. doExecuteStep treats each request parameter
 * with an integer name as an idths and its value as the new libellé. It runs that value through a
 * TextParser with the quote options of the target language, then writes it with the thesaurus's
 * ThesaurusEditor.
 */
package fr.belradex.bdfserver.servlets.importation;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.TextParser;
import fr.belradex.bdfserver.request.TypoOptions;
import fr.belradex.bdfserver.response.ImportationResponseParameters;

import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusEditor;
import net.ixsavex.util.request.RequestMap;

/**
 * Commande pour remplacer les libellés des mots-clés sélectionnés
 */
public class MassLibCommand extends AbstractMassCommand {

    /**
     * The execute step needs only the language. The separator and id type only matter while
     * reading the file.
     */
    public final static String[] paramArray = {"lang", "coupleseparateur", "typeid"};
    public final static String[] executeParamArray = {"lang"};
    public static String VONEW_PARAMNAME = "vonew";

    public boolean needThesaurus() {
        return true;
    }

    public String[] getParseStepParamArray() {
        return paramArray;
    }

    public static String[] getSuppParamArray() {
        return paramArray;
    }

    public String[] getExecuteStepParamArray() {
        return executeParamArray;
    }

    public static String getCommandString() {
        return "MassLib";
    }

    public short getFormPage() {
        return 10;
    }

    public short getConfirmPage() {
        return 11;
    }

    protected ParseResult doParseStep(String fileContent) {
        Parser parser = new Parser(thesaurus, typeId, coupleSeparateur);
        parser.parse(fileContent);
        return parser.getParseResult();
    }

    protected void doExecuteStep() throws ParameterException {
        ThesaurusEditor thesaurusEditor = bdfServer.getBasedefichesEditor().getThesaurusEditor(thesaurus.getSubsetKey());
        int doneCount = 0;
        TextParser textParser = new TextParser();
        int idths;
        String libelle;
        Motcle motcle;
        int idx;
        // With a fixed language, the quote options are set once. Without one, they are reset for
        // each mot-clé below, and because the same TextParser is reused, each mot-clé's options
        // stay in place until the next one replaces them.
        if (langInteger != null) {
            textParser.setQuoteOptions(TypoOptions.getTypoOptions(langInteger).getQuoteOptions());
        }
        for (String name : requestMap.getParameterNameSet()) {
            try {
                idths = Integer.parseInt(name);
                libelle = requestMap.getParameter(name);
                motcle = thesaurus.getMotcleByIdths(idths);
                if (motcle != null) {
                    idx = -1;
                    int currentLangInteger;
                    if (langInteger != null) {
                        currentLangInteger = langInteger;
                    } else {
                        // Without a language parameter, the libellé is written in the language of
                        // the mot-clé's first libellé, so the mot-clé must have at least one
                        // libellé.
                        currentLangInteger = motcle.getLibelleByIndex(0).getLangInteger();
                        textParser.setQuoteOptions(TypoOptions.getTypoOptions(currentLangInteger).getQuoteOptions());
                    }
                    thesaurusEditor.setLibelle(motcle, textParser.parseString(libelle), currentLangInteger);
                    doneCount++;
                }
            } catch (NumberFormatException nfe) {
            }
        }
        responseParameters.setHtmlPageCode((short) 7);
        if (doneCount > 0) {
            // The done message carries no count, unlike the other mass commands.
            responseParameters.setDoneMessage("mass_done_lib", null);
        }
    }

    /**
     * The parse step needs no extra parameters, so this always reports success.
     */
    protected boolean initSupplementaryParseParameters(ImportationResponseParameters responseParameters) throws ParameterException {
        return true;
    }

    public static void checkExistingParameters(ImportationResponseParameters responseParameters, RequestMap requestMap) throws ParameterException {
    }


    private static class Parser extends CoupleThesaurusParser {

        Parser(Thesaurus thesaurus, String typeId, char separateur) {
            super(thesaurus, typeId, separateur);
        }

        /**
         * The isId flag is not used. Each mot-clé's text goes in unchanged under its idths, and
         * repeats are handled by addResultWithNoDoublon rather than merged.
         */
        protected void parseValue(Motcle motcle, String data, int line, boolean isId) {
            addResultWithNoDoublon(motcle.getIdths(), motcle, data, line);
        }

        protected void endParse() {
        }

    }

}
