/*
 * Removes a list of motcles over two requests. doParseStep splits the pasted text into tokens,
 * resolves each one to a motcle by idalpha or idths, filters it through testMotcle and keeps each
 * motcle once in a ParseResult keyed by idths. doExecuteStep reads the idths sent back under
 * idthslist, checks removability again and asks the thesaurus editor to remove each motcle,
 * counting those it confirms. MassMotcleMoveCommand reuses the parse step and replaces testMotcle
 * and the execute step.
 */
package fr.belradex.bdfserver.servlets.importation;

import fr.belradex.bdfserver.request.ParameterException;

import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;

/**
 * Commande pour supprimer les mots-clés d'une liste : only the motcles without child and without indexation are kept by the parse step; the execute step removes those whose idths come back in "idthslist".
 */
public class MassMotcleRemoveCommand extends AbstractMassCommand {

    /**
     * MassMotcleMoveCommand reads the same parameter.
     */
    public final static String IDTHSLIST_PARAMNAME = "idthslist";
    public final static String[] paramArray = {"typeid"};
    public final static String[] executeParamArray = {};

    @Override
    public boolean needThesaurus() {
        return true;
    }

    @Override
    public String[] getParseStepParamArray() {
        return paramArray;
    }

    @Override
    public String[] getExecuteStepParamArray() {
        return executeParamArray;
    }

    public static String getCommandString() {
        return "MassMotcleRemove";
    }

    @Override
    public short getFormPage() {
        return 12;
    }

    @Override
    public short getConfirmPage() {
        return 13;
    }

    /**
     * One motcle per token (tokens are separated by spaces, commas, semicolons or line breaks): its
     * idalpha when the typeid asks for it, else its idths.
     */
    @Override
    protected ParseResult doParseStep(String text) {
        ParseResult parseResult = new ParseResult(ParseResult.TOKENS);
        // Only the idalpha value selects idalpha lookup; any other typeid, null included, means
        // idths.
        boolean byIdalpha = IDALPHA_TYPEID_PARAMVALUE.equals(typeId);
        String[] lines = text.split("\n");
        for (int i = 0; i < lines.length; i++) {
            int lineNumber = i + 1;
            // The line is trimmed, then split on runs of blanks, commas and semicolons, so "12,
            // 15;;20" gives 12, 15 and 20, and a "\r" left by CRLF line ends is dropped too. An
            // empty line yields one empty token, which is skipped below.
            for (String token : lines[i].trim().split("[\\s,;]+")) {
                if (token.length() == 0) {
                    continue;
                }
                Motcle motcle = null;
                if (byIdalpha) {
                    motcle = thesaurus.getMotcleByIdalpha(token);
                } else {
                    try {
                        // Only idths mode can fail to parse; in idalpha mode an unknown token
                        // becomes UNKNOWN MOTCLE instead.
                        motcle = thesaurus.getMotcleByIdths(Integer.parseInt(token));
                    } catch (NumberFormatException nfe) {
                        parseResult.addParseError(token, lineNumber);
                        continue;
                    }
                }
                if (motcle == null) {
                    parseResult.addBdfError("UNKNOWN MOTCLE", token, lineNumber);
                } else if (!testMotcle(motcle, parseResult, token, lineNumber)) {
                    continue;
                } else if (parseResult.containsId(motcle.getIdths())) {
                    // A motcle met again is not added twice; checkDoublon gets the later line.
                    parseResult.checkDoublon(motcle.getIdths(), lineNumber);
                } else {
                    parseResult.addResult(motcle.getIdths(), motcle, null, lineNumber);
                }
            }
        }
        return parseResult;
    }

    @Override
    protected void doExecuteStep() throws ParameterException {
        String[] values = requestMap.getParameterValues(IDTHSLIST_PARAMNAME);
        int doneCount = 0;
        if (values != null) {
            for (String value : values) {
                Motcle motcle;
                try {
                    motcle = thesaurus.getMotcleByIdths(Integer.parseInt(value));
                } catch (NumberFormatException nfe) {
                    // One value that is not an integer aborts the step; removals already done
                    // earlier in the loop stay done.
                    throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, IDTHSLIST_PARAMNAME + " = " + value);
                }
                // Removability is tested again because the list comes from the request; only
                // removals that removeMotcle confirms are counted.
                if ((motcle != null) && (ThesaurusUtils.isRemoveable(motcle))) {
                    if (bdfServer.getBasedefichesEditor().getThesaurusEditor(thesaurus.getSubsetKey()).removeMotcle(motcle)) {
                        doneCount++;
                    }
                }
            }
        }
        responseParameters.setHtmlPageCode((short) 7);
        if (doneCount > 0) {
            responseParameters.setDoneMessage("mass_done_motcleremove", new Integer(doneCount));
        }
    }

    /**
     * Keeps a motcle of the list for the execute step, or writes why not in parseResult.
     */
    protected boolean testMotcle(Motcle motcle, ParseResult parseResult, String token, int lineNumber) {
        // MassMotcleMoveCommand overrides this test without calling it, so moved motcles are not
        // checked for removability.
        if (!ThesaurusUtils.isRemoveable(motcle)) {
            parseResult.addBdfError("NOT REMOVEABLE", token, lineNumber);
            return false;
        }
        return true;
    }

}
