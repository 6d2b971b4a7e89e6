/*
 * Fills the two steps of AbstractMassCommand for removing fiches. doParseStep only reads the
 * pasted text into a ParseResult and removes nothing. doExecuteStep removes the fiches whose
 * numbers come back from the confirmation page (32), then returns to the index page 7 with the
 * number removed. Both steps use the corpus field, and needCorpus returns true.
 */
package fr.belradex.bdfserver.servlets.importation;

import fr.belradex.bdfserver.request.ParameterException;

import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.CorpusEditor;

/**
 * Commande pour supprimer les fiches d'une liste de numéros : the parse step reads one idcorpus
 * per line (or several separated by spaces, commas or semicolons) and shows the fiches found; the
 * execute step removes the fiches whose numbers come back in "idcorpuslist".
 */
public class MassFicheRemoveCommand extends AbstractMassCommand {

    public final static String IDCORPUSLIST_PARAMNAME = "idcorpuslist";

    @Override
    public boolean needCorpus() {
        return true;
    }

    public static String getCommandString() {
        return "MassFicheRemove";
    }

    @Override
    public short getFormPage() {
        return 31;
    }

    @Override
    public short getConfirmPage() {
        return 32;
    }

    @Override
    protected ParseResult doParseStep(String text) {
        ParseResult parseResult = new ParseResult(ParseResult.TOKENS);
        // Lines are numbered from 1 in the error reports.
        String[] lines = text.split("\n");
        for (int i = 0; i < lines.length; i++) {
            int lineNumber = i + 1;
            // Each line is trimmed and then split on runs of whitespace, commas and semicolons, so
            // "12, 15;;18" gives 12, 15 and 18. A blank line or a leading comma yields an empty
            // token, which is skipped below.
            String[] tokens = lines[i].trim().split("[\\s,;]+");
            for (String token : tokens) {
                if (token.length() == 0) {
                    continue;
                }
                int idcorpus;
                try {
                    // A token that is not an integer, such as "12a", is recorded as a parse error
                    // with its line number, and parsing goes on.
                    idcorpus = Integer.parseInt(token);
                } catch (NumberFormatException nfe) {
                    parseResult.addParseError(token, lineNumber);
                    continue;
                }
                AbregeFiche abregeFiche = corpus.getAbregeFicheByIdcorpus(idcorpus);
                if (abregeFiche == null) {
                    parseResult.addBdfError("UNKNOWN_FICHE", token, lineNumber);
                } else if (parseResult.containsId(idcorpus)) {
                    parseResult.checkDoublon(idcorpus, lineNumber);
                } else {
                    parseResult.addResult(idcorpus, abregeFiche, null, lineNumber);
                }
            }
        }
        return parseResult;
    }

    @Override
    protected void doExecuteStep() throws ParameterException {
        // When no value comes back, nothing is removed and the count stays 0.
        String[] values = requestMap.getParameterValues(IDCORPUSLIST_PARAMNAME);
        CorpusEditor corpusEditor = bdfServer.getBasedefichesEditor().getCorpusEditor(corpus.getSubsetKey());
        int doneCount = 0;
        if (values != null) {
            for (String value : values) {
                try {
                    // A number whose fiche no longer exists, or whose removal returns false, is
                    // skipped and is not counted.
                    AbregeFiche abregeFiche = corpus.getAbregeFicheByIdcorpus(Integer.parseInt(value));
                    if ((abregeFiche != null) && (corpusEditor.removeFiche(abregeFiche))) {
                        doneCount++;
                    }
                } catch (NumberFormatException nfe) {
                    // A value that is not a number stops the loop with the wrong-value code.
                    // Fiches removed earlier in the loop stay removed.
                    throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, IDCORPUSLIST_PARAMNAME + " = " + value);
                }
            }
        }
        responseParameters.setHtmlPageCode((short) 7);
        // The number of fiches actually removed is passed as the argument of the done message.
        responseParameters.setDoneMessage("mass_done_ficheremove", new Integer(doneCount));
    }

}
