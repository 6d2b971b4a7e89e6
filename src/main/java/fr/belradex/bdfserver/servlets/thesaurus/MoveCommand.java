/*
 * Moves the current motcle to another thesaurus in two steps: step 1 shows a confirmation page,
 * and step 2 performs the move. ThesaurusUtils.move returns a new Motcle, and the done message
 * reports that motcle's idths. checkThesaurusParameters rejects an idalpha source thesaurus and a
 * missing or unknown destination. It also rejects a destination equal to the current thesaurus,
 * and checks the password only at step 2.
 */
package fr.belradex.bdfserver.servlets.thesaurus;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.response.ThesaurusResponseParameters;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;

public class MoveCommand extends AbstractThesaurusCommand {


    public final static String DESTINATIONTHESAURUS_PARAMNAME = "destinationthesaurus";

    protected Thesaurus destination;
    int step;

    @Override
    protected void doThesaurusCommand() {
        // Recorded for the user at every step, including the confirmation step.
        bdfUser.setParameterValue("thesaurus.move.last", destination.getSubsetKey());
        responseParameters.putParameter(DESTINATIONTHESAURUS_PARAMNAME, destination);
        if (step == 1) {
            responseParameters.setHtmlPageCode(ThesaurusResponseParameters.MOVECONFIRMATION_PAGE);
        } else if (step == 2) {
            int langInteger = bdfUser.getWorkingLangInteger();
            Object[] objs = new Object[3];
            // The label and the destination intitule are both read in the working language before
            // the move is made.
            objs[0] = getCompleteLibelle(motcle, langInteger);
            objs[1] = ThesaurusUtils.getThesaurusIntitule(destination, langInteger);
            Motcle nouveau = ThesaurusUtils.move(bdfServer.getBasedefichesEditor(), motcle, destination);
            // The idths comes from the Motcle returned by move, not from the original motcle.
            objs[2] = new Integer(nouveau.getIdths());
            responseParameters.setHtmlPageCode((short) 101);
            responseParameters.setDoneMessage("thesaurus_done_move", objs);
        }
    }

    @Override
    protected void checkThesaurusParameters() throws ParameterException {
        step = getStepNumber();
        // Idalpha thesauri are refused before any destination is looked at.
        if (ThesaurusUtils.isIdalphaType(thesaurus)) {
            throw new ParameterException(ParameterException.CMD_UNVALAIBLE_IDALPHA, getCommandString());
        }
        String param_destination = requestMap.getParameter(DESTINATIONTHESAURUS_PARAMNAME);
        if (param_destination == null) {
            throw new ParameterException(ParameterException.PARAMETER_UNDEFINED, DESTINATIONTHESAURUS_PARAMNAME);
        }
        destination = (Thesaurus) bdfServer.getBasedefiches().getSubset(SubsetKey.build(SubsetKey.CATEGORY_THESAURUS, param_destination));
        if (destination == null) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, DESTINATIONTHESAURUS_PARAMNAME + " = " + param_destination);
        }
        // Moving within the same thesaurus is refused with its own exception type.
        if (destination.equals(thesaurus)) {
            throw new ParameterException(ParameterException.PARAMETER_EQUALSTHESAURUS, DESTINATIONTHESAURUS_PARAMNAME);
        }
        // Put on the response before the password check, so the confirmation page still gets it.
        responseParameters.putParameter(DESTINATIONTHESAURUS_PARAMNAME, destination);
        if (step == 2) {
            if (!checkConfirmPassword()) {
                responseParameters.setHtmlPageCode(ThesaurusResponseParameters.MOVECONFIRMATION_PAGE);
                responseParameters.setErrorMessage("global_err_password", null);
                return;
            }
        }
    }

    public static String getCommandString() {
        return "Move";
    }

    @Override
    public boolean needMotcleInit() {
        return true;
    }

}
