/*
 * Imports one field's values for fiches of a corpus in two steps. doParseStep reads the uploaded
 * content with the nested Parser and builds a ParseResult keyed by idcorpus. doExecuteStep then
 * takes the idcorpus values sent back in the request and hands each known fiche to a SaisieEngine.
 * Both steps rely on inherited state (corpusField, corpus, coupleSeparateur, fusionDoublon,
 * requestMap) that the base command must set before they run.
 */
package fr.belradex.bdfserver.servlets.importation;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.parsers.SaisieEngine;

import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.util.text.StringUtils;

public class MassFieldCommand extends AbstractMassCommand {

    /**
     * Parameter names read for the parse step; getSuppParamArray returns the same array, while the
     * execute step needs only fieldkey.
     */
    public final static String[] paramArray = {"coupleseparateur", "fusiondoublon", "fieldkey"};
    public final static String[] executeParamArray = {"fieldkey"};
    public final static String IDCORPUSARRAY_PARAMNAME = "idcorpusarray";

    public String[] getParseStepParamArray() {
        return paramArray;
    }

    public static String[] getSuppParamArray() {
        return paramArray;
    }

    public String[] getExecuteStepParamArray() {
        return executeParamArray;
    }

    public boolean needCorpus() {
        return true;
    }

    public static String getCommandString() {
        return "MassField";
    }

    public short getFormPage() {
        return 8;
    }

    public short getConfirmPage() {
        return 9;
    }

    protected ParseResult doParseStep(String fileContent) {
        FieldKey fieldKey = corpusField.getFieldKey();
        boolean corpsdefiche = fieldKey.ownsToCorpsdefiche();
        // A field that holds a single value cannot take merged text, so the inherited
        // fusionDoublon is switched off here. A repeated fiche is then reported as a doublon
        // instead of being concatenated.
        if (fieldKey.isUniqueValueField()) {
            fusionDoublon = false;
        }
        Parser parser = new Parser(corpus, coupleSeparateur, fusionDoublon, corpsdefiche);
        parser.parse(fileContent);
        return parser.getParseResult();
    }

    protected void doExecuteStep() throws ParameterException {
        // The list of idcorpus values to apply is required; without it the step fails with
        // PARAMETER_UNDEFINED before anything is written.
        String[] idcorpusArray = requestMap.getParameterValues(IDCORPUSARRAY_PARAMNAME);
        if (idcorpusArray == null) {
            throw new ParameterException(ParameterException.PARAMETER_UNDEFINED, IDCORPUSARRAY_PARAMNAME);
        }
        bdfServer.getBasedefichesEditor().getCorpusEditor(corpus.getSubsetKey());
        int doneCount = 0;
        SaisieEngine saisieEngine = new SaisieEngine(bdfServer, bdfUser, requestMap, 32);
        for (int i = 0; i < idcorpusArray.length; i++) {
            try {
                // Entries that are not integers are skipped by the empty catch, and ids with no
                // fiche in the corpus are skipped too, so doneCount counts only the fiches
                // actually passed to updateFiche.
                int idcorpus = Integer.parseInt(idcorpusArray[i]);
                AbregeFiche abregeFiche = corpus.getAbregeFicheByIdcorpus(idcorpus);
                if (abregeFiche != null) {
                    saisieEngine.updateFiche(abregeFiche, idcorpusArray[i]);
                    doneCount++;
                }
            } catch (NumberFormatException nfe) {
            }
        }
        responseParameters.setHtmlPageCode((short) 7);
        // The done message is always set, even when doneCount is 0.
        responseParameters.setDoneMessage("mass_done_corpusfield", new Integer(doneCount));
    }


    public static class Parser extends CoupleCorpusParser {

        boolean corpsdefiche;
        boolean fusionDoublon;

        Parser(Corpus corpus, char separateur, boolean fusionDoublon, boolean corpsdefiche) {
            super(corpus, separateur);
            this.corpsdefiche = corpsdefiche;
            this.fusionDoublon = fusionDoublon;
        }

        /**
         * Plain fields have the value cleaned before any merge, while corps de fiche values keep
         * their text as is. With merging on, an earlier value "a" and a new value "b" for the same
         * fiche become "a ; b", or "a\n\nb" for a corps de fiche field.
         */
        protected void parseValue(AbregeFiche abregeFiche, String data, int line) {
            if (!corpsdefiche) {
                data = StringUtils.cleanString(data);
            }
            int idcorpus = abregeFiche.getIdcorpus();
            if (parseResult.containsId(idcorpus)) {
                // Without merging, the first line for a fiche is kept and the later line only goes
                // to checkDoublon.
                if (!fusionDoublon) {
                    parseResult.checkDoublon(idcorpus, line);
                    return;
                }
                String oldValue = (String) parseResult.getResultItem(idcorpus).getValueObject();
                if (corpsdefiche) {
                    data = oldValue + "\n\n" + data;
                } else {
                    data = oldValue + " ; " + data;
                }
            }
            parseResult.addResult(idcorpus, abregeFiche, data, line);
        }

    }

}
