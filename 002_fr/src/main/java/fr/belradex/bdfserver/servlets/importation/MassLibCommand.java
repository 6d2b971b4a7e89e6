/*
 * Runs a two-step mass edit of thesaurus keyword labels. The parse step turns the submitted text
 * into a result keyed by keyword. The execute step reads request parameters named by a keyword
 * idths and writes or removes that keyword's label in one language through the thesaurus editor.
 * The language comes from the request when given, otherwise from each keyword's first label.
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
import net.ixsavex.util.text.CleanedString;
import net.ixsavex.util.text.LibelleUtils;

public class MassLibCommand extends AbstractMassCommand {


    /**
     * The parse step reads lang, coupleseparateur and typeid, while the execute step needs only
     * lang.
     */
    public final static String[] paramArray = new String[]{"lang", "coupleseparateur", "typeid"};
    public final static String[] executeParamArray = new String[]{"lang"};
    public static String VONEW_PARAMNAME = "vonew";


    @Override
    public boolean needThesaurus() {
        return true;
    }


    @Override
    public String[] getParseStepParamArray() {
        return paramArray;
    }


    /**
     * Returns the same array as the parse step.
     */
    public static String[] getSuppParamArray() {
        return paramArray;
    }


    @Override
    public String[] getExecuteStepParamArray() {
        return executeParamArray;
    }


    public static String getCommandString() {
        return "MassLib";
    }


    @Override
    public short getFormPage() {
        return 10;
    }


    @Override
    public short getConfirmPage() {
        return 11;
    }


    @Override
    protected ParseResult doParseStep(String textValues) {
        // The parser gets the inherited thesaurus, type id and couple separator, so these must be
        // set before this step runs.
        Parser parser = new Parser(thesaurus, typeId, coupleSeparateur);
        parser.parse(textValues);
        return parser.getParseResult();
    }


    @Override
    protected void doExecuteStep() throws ParameterException {

        ThesaurusEditor thesaurusEditor = bdfServer.getBasedefichesEditor().getThesaurusEditor(thesaurus.getSubsetKey());
        boolean done = false;
        TextParser textParser = new TextParser();
        // With a request language, the quote options are set once for every parameter; otherwise
        // they are reset for each keyword below.
        if (langInteger != null) {
            textParser.setQuoteOptions(TypoOptions.getTypoOptions(langInteger).getQuoteOptions());
        }
        int lang;
        for (String param : requestMap.getParameterNameSet()) {
            try {
                // A parameter named "42" targets the keyword with idths 42, and a name such as
                // "lang" throws and is skipped.
                int idths = Integer.parseInt(param);
                String paramValue = requestMap.getParameter(param);
                Motcle motcle = thesaurus.getMotcleByIdths(idths);
                if (motcle != null) {
                    int index = -1;
                    if (langInteger != null) {
                        lang = langInteger;
                    } else {
                        // Without a request language, the keyword's first label decides the
                        // language, so keywords can be edited in different languages in one
                        // request.
                        lang = motcle.getLibelleByIndex(0).getLangInteger();
                        textParser.setQuoteOptions(TypoOptions.getTypoOptions(lang).getQuoteOptions());
                    }
                    CleanedString libString = CleanedString.newInstance(textParser.parseString(paramValue));
                    // A null cleaned string removes the label in that language instead of storing
                    // an empty one.
                    if (libString == null) {
                        thesaurusEditor.removeLibelle(motcle, lang);
                    } else {
                        thesaurusEditor.putLibelle(motcle, LibelleUtils.toLibelle(lang, libString));
                    }
                    // Set only when at least one parameter matched an existing keyword, which
                    // gates the done message.
                    done = true;
                }
            } catch (NumberFormatException nfe) {
                // parameters whose name is not an idths are ignored
            }
        }
        // Page code 7 is set whether or not anything changed.
        responseParameters.setHtmlPageCode((short) 7);
        if (done) {
            responseParameters.setDoneMessage("mass_done_lib", null);
        }
    }


    @Override
    protected boolean initSupplementaryParseParameters(ImportationResponseParameters responseParameters) throws ParameterException {
        return true;
    }


    public static void checkExistingParameters(ImportationResponseParameters responseParameters, RequestMap requestMap) throws ParameterException {
    }


    private static class Parser extends AbstractMassCommand.CoupleThesaurusParser {

        Parser(Thesaurus thesaurus, String typeIdString, char separateurChar) {
            super(thesaurus, typeIdString, separateurChar);
        }


        @Override
        protected void parseValue(Motcle motcle, String valueString, int idalpha, boolean done) {
            // Records the value against the keyword's idths, which is the parameter name the
            // execute step later parses.
            addResultWithNoDoublon(motcle.getIdths(), motcle, valueString, idalpha);
        }


        /**
         * No work is done after the last value.
         */
        @Override
        protected void endParse() {
        }

    }

}
