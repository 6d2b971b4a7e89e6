/*
 * Moves the whole first level of a thesaurus into another thesaurus, over two requests.
 * checkThesaurusParameters validates the step, refuses idalpha thesauri and resolves a destination
 * distinct from the source. doThesaurusCommand then either shows the confirmation page or calls
 * ThesaurusUtils.move until the source's first level is empty. The destination is put in the
 * response parameters at both steps.
 */
package fr.belradex.bdfserver.servlets.thesaurus;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.response.ThesaurusResponseParameters;

import net.ixsavex.basedefiches.BasedefichesUtils;
import net.ixsavex.basedefiches.thesaurus.MotcleList;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;

/**
 * Transfers all the motcles of the thesaurus, with their labels and indexations, into the
 * thesaurus "destinationthesaurus". Step 1 shows the confirmation page (10), step 2 does the
 * transfer.
 */
public class CompleteTransferCommand extends AbstractThesaurusCommand {

    public final static String DESTINATIONTHESAURUS_PARAMNAME = "destinationthesaurus";
    /**
     * Both are set by checkThesaurusParameters, which runs before doThesaurusCommand.
     */
    private Thesaurus destination;
    private int step;

    @Override
    protected void doThesaurusCommand() {
        responseParameters.putParameter(DESTINATIONTHESAURUS_PARAMNAME, destination);
        // Step 1 returns before any change to either thesaurus.
        if (step == 1) {
            responseParameters.setHtmlPageCode(ThesaurusResponseParameters.COMPLETETRANSFERCONFIRMATION_PAGE);
            return;
        }
        // count is the number of move calls, one per loop turn, and is shown in the done message.
        int count = 0;
        MotcleList firstLevelList = thesaurus.getFirstLevelList();
        // move gives the children of a motcle to its parent, so the first level is emptied one
        // motcle after the other, children included.
        while (firstLevelList.getMotcleCount() > 0) {
            // Index 0 is always the next motcle left, because the loop only ends when moves have
            // emptied the source's first-level list.
            ThesaurusUtils.move(bdfServer.getBasedefichesEditor(), firstLevelList.getMotcle(0), destination);
            count++;
        }
        responseParameters.setHtmlPageCode(ThesaurusResponseParameters.THESAURUSFORM_PAGE);
        // The message arguments are, in order, the source name, the destination name and the
        // number of moves.
        responseParameters.setDoneMessage("thesaurus_done_completetransfer", new Object[]{thesaurus.getSubsetKey().getSubsetName(), destination.getSubsetKey().getSubsetName(), new Integer(count)});
    }

    @Override
    protected void checkThesaurusParameters() throws ParameterException {
        // Only "1" and "2" are accepted. Any other value, such as "3" or " 1", throws
        // PARAMETER_WRONGVALUE.
        String stepParam = getMandatoryParameter("step");
        if (stepParam.equals("1")) {
            step = 1;
        } else if (stepParam.equals("2")) {
            step = 2;
        } else {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, "step = " + stepParam);
        }
        // An idalpha source is refused whatever the step, before the destination is even read.
        if (ThesaurusUtils.isIdalphaType(thesaurus)) {
            throw new ParameterException(ParameterException.CMD_UNVALAIBLE_IDALPHA, getCommandString());
        }
        String param = getMandatoryParameter(DESTINATIONTHESAURUS_PARAMNAME);
        destination = BasedefichesUtils.getThesaurus(bdfServer.getBasedefiches(), param);
        if (destination == null) {
            throw new ParameterException(ParameterException.PARAMETER_WRONGVALUE, DESTINATIONTHESAURUS_PARAMNAME + " = " + param);
        }
        // A thesaurus cannot be its own destination.
        if (destination.equals(thesaurus)) {
            throw new ParameterException(ParameterException.PARAMETER_EQUALSTHESAURUS, DESTINATIONTHESAURUS_PARAMNAME);
        }
    }

    @Override
    public boolean needMotcleInit() {
        return false;
    }

    public static String getCommandString() {
        return "CompleteTransfer";
    }

}
