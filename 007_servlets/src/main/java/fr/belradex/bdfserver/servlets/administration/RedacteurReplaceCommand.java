package fr.belradex.bdfserver.servlets.administration;

import fr.belradex.bdfserver.response.BdfResponseParameters;
import fr.belradex.bdfserver.request.ParameterException;

import net.ixsavex.basedefiches.corpus.fiche.RedacteurItem;

/**
 * Registered under the command string "RedacteurReplace".
 */
public class RedacteurReplaceCommand extends AbstractAdministrationCommand {

    public static String TICKET_PARAMNAME = "ticket";

    int ticket;
    RedacteurItem redacteurItem;

    public static String getCommandString() {
        return "RedacteurReplace";
    }

    /**
     * Returns null in every case.
     */
    public BdfResponseParameters doCommand() throws ParameterException {
        return null;

    }


}
