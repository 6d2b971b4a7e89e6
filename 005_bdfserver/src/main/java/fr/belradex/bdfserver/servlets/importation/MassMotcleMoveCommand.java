package fr.belradex.bdfserver.servlets.importation;

import fr.belradex.bdfserver.request.ParameterException;

import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;

/**
 * Commande pour déplacer les mots-clés d'une liste dans un autre thésaurus ("otherthesaurus"), with their labels and indexations; the execute step moves those whose idths come back in "idthslist".
 */
public class MassMotcleMoveCommand extends AbstractMassCommand {

    public final static String IDTHSLIST_PARAMNAME = "idthslist";
    public final static String[] paramArray = {"typeid", "otherthesaurus"};
    public final static String[] executeParamArray = {"otherthesaurus"};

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
        return "MassMotcleMove";
    }

    @Override
    public short getFormPage() {
        return 16;
    }

    @Override
    public short getConfirmPage() {
        return 17;
    }

    /**
     * One motcle per token (tokens are separated by spaces, commas, semicolons or line breaks): its
     * idalpha when the typeid asks for it, else its idths.
     */
    @Override
    protected ParseResult doParseStep(String text) {
        ParseResult parseResult = new ParseResult(ParseResult.TOKENS);
        boolean byIdalpha = IDALPHA_TYPEID_PARAMVALUE.equals(typeId);
        String[] lines = text.split("\n");
        for (int i = 0; i < lines.length; i++) {
            int lineNumber = i + 1;
            for (String token : lines[i].trim().split("[\\s,;]+")) {
                if (token.length() == 0) {
                    continue;
                }
                Motcle motcle = null;
                if (byIdalpha) {
                    motcle = thesaurus.getMotcleByIdalpha(token);
                } else {
                    try {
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
                    throw new ParameterException((short) 45, IDTHSLIST_PARAMNAME + " = " + value);
                }
                if (motcle != null) {
                    ThesaurusUtils.move(bdfServer.getBasedefichesEditor(), motcle, otherThesaurus);
                    doneCount++;
                }
            }
        }
        responseParameters.setHtmlPageCode((short) 7);
        if (doneCount > 0) {
            responseParameters.setDoneMessage("mass_done_motclemove", new Integer(doneCount));
        }
    }

    /**
     * The destination must be another thesaurus, without idalpha.
     */
    private boolean testMotcle(Motcle motcle, ParseResult parseResult, String token, int lineNumber) {
        if (otherThesaurus.equals(thesaurus)) {
            parseResult.addBdfError("SAME THESAURUS", token, lineNumber);
            return false;
        }
        // A motcle created by the move has no idalpha.
        if (ThesaurusUtils.isIdalphaType(otherThesaurus)) {
            parseResult.addBdfError("IDALPHA THESAURUS", token, lineNumber);
            return false;
        }
        return true;
    }

}
