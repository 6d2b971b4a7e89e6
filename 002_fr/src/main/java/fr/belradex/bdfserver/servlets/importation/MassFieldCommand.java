/*
 * Imports one field's value for many existing fiches in two steps. In the parse step, the
 * inherited couple parser hands each row's fiche, raw value and row index to Parser.parseValue.
 * That method cleans the value, then stores it per idcorpus or handles a repeated id. In the
 * execute step, the ids posted back under idcorpusarray are turned into fiches. Each fiche found
 * in the corpus is updated through a SaisieEngine, and the number of updated fiches goes into the
 * done message.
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
     * The parse step and getSuppParamArray return the same array; the execute step only needs the
     * field key again.
     */
    public final static String[] paramArray = {"coupleseparateur", "fusiondoublon", "fieldkey"};
    public final static String[] executeParamArray = {"fieldkey"};
    public final static String IDCORPUSARRAY_PARAMNAME = "idcorpusarray";

    public MassFieldCommand() {

    }

    @Override
    public String[] getParseStepParamArray() {
        return paramArray;
    }

    public static String[] getSuppParamArray() {
        return paramArray;
    }

    @Override
    public String[] getExecuteStepParamArray() {
        return executeParamArray;
    }

    @Override
    public boolean needCorpus() {
        return true;
    }

    public static String getCommandString() {
        return "MassField";
    }

    @Override
    public short getFormPage() {
        return 8;
    }

    @Override
    public short getConfirmPage() {
        return 9;
    }

    @Override
    protected ParseResult doParseStep(String parseString) {
        FieldKey fieldKey = corpusField.getFieldKey();
        // Body fields keep their raw text and are joined with a blank line; any other field is
        // cleaned first and joined with " ; ".
        boolean corpsdefiche = fieldKey.ownsToCorpsdefiche();
        // A field that holds a single value cannot take merged duplicates, so the inherited flag
        // is forced off and repeated rows are reported through checkDoublon.
        if (fieldKey.isUniqueValueField()) {
            fusionDoublon = false;
        }
        Parser parser = new Parser(corpus, coupleSeparateur, fusionDoublon, corpsdefiche);
        parser.parse(parseString);
        return parser.getParseResult();
    }


    @Override
    protected void doExecuteStep() throws ParameterException {
        String[] idcorpusarray = requestMap.getParameterValues(IDCORPUSARRAY_PARAMNAME);
        if (idcorpusarray == null) {
            throw new ParameterException((short) 24, IDCORPUSARRAY_PARAMNAME);
        }
        bdfServer.getBasedefichesEditor().getCorpusEditor(corpus.getSubsetKey());
        int count = 0;
        SaisieEngine engine = new SaisieEngine(bdfServer, bdfUser, requestMap, 32);
        // Entries that are not integers are skipped silently, as are ids with no fiche, so count
        // covers only updated fiches. For example, ["12", "x", "99"] with no fiche 99 gives a
        // count of 1.
        for (int i = 0; i < idcorpusarray.length; i++) {
            try {
                int idcorpus = Integer.parseInt(idcorpusarray[i]);
                AbregeFiche fiche = corpus.getAbregeFicheByIdcorpus(idcorpus);
                if (fiche != null) {
                    engine.updateFiche(fiche, idcorpusarray[i]);
                    count++;
                }
            } catch (NumberFormatException nfe) {
            }
        }
        responseParameters.setHtmlPageCode((short) 7);
        // The done message is set even when count is 0.
        responseParameters.setDoneMessage("mass_done_corpusfield", Integer.valueOf(count));
    }


    public static class Parser extends AbstractMassCommand.CoupleCorpusParser {

        boolean corpsdefiche;
        boolean fusionDoublon;

        Parser(Corpus corpus, char coupleSeparator, boolean fusionDoublon, boolean corpsdefiche) {
            super(corpus, coupleSeparator);
            this.corpsdefiche = corpsdefiche;
            this.fusionDoublon = fusionDoublon;
        }

        @Override
        protected void parseValue(AbregeFiche abregeFiche, String fieldValue, int rowIndex) {
            // Cleaning is skipped for body fields so their line breaks survive.
            if (!corpsdefiche) {
                fieldValue = StringUtils.cleanString(fieldValue);
            }
            int idcorpus = abregeFiche.getIdcorpus();
            // On a repeated idcorpus, a merge only happens when fusionDoublon is true; otherwise
            // the row goes to checkDoublon and its value is dropped.
            if (parseResult.containsId(idcorpus)) {
                if (!fusionDoublon) {
                    parseResult.checkDoublon(idcorpus, rowIndex);
                    return;
                }
                // The cast holds because this parser only ever passes String values to addResult.
                // Example: rows "a" then "b" for the same fiche give "a ; b", or "a\n\nb" for a
                // body field.
                String existingValue = (String) parseResult.getResultItem(idcorpus).getValueObject();
                if (corpsdefiche) {
                    fieldValue = existingValue + "\n\n" + fieldValue;
                } else {
                    fieldValue = existingValue + " ; " + fieldValue;
                }
            }
            parseResult.addResult(idcorpus, abregeFiche, fieldValue, rowIndex);
        }


    }


}
