package fr.belradex.bdfserver.servlets.importation;

import fr.belradex.bdfserver.request.ParameterException;

import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;

/**
 * Commande pour déplacer les mots-clés d'une liste dans un autre thésaurus ("otherthesaurus"), with their labels and indexations: the list is read as for the removal; the execute step moves those whose idths come back in "idthslist".
 */
public class MassMotcleMoveCommand extends MassMotcleRemoveCommand {

    public final static String[] paramArray = {"typeid", "otherthesaurus"};
    public final static String[] executeParamArray = {"otherthesaurus"};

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
                    throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, IDTHSLIST_PARAMNAME + " = " + value);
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
    @Override
    protected boolean testMotcle(Motcle motcle, ParseResult parseResult, String token, int lineNumber) {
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
