/*
 * Builds the default Envoi response by taking the parameters from initResponseParameters and
 * choosing the envoi form page as the HTML page to show.
 */
package fr.belradex.bdfserver.servlets.envoi;

import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.response.EnvoiResponseParameters;

/**
 * Affichage par défaut de la commande Envoi.
 * 
 */
public class DefaultCommand extends AbstractEnvoiCommand {

    @Override
    protected EnvoiResponseParameters doEnvoiCommand() throws ParameterException {
        EnvoiResponseParameters envoiResponseParameters = initResponseParameters();
        envoiResponseParameters.setHtmlPageCode(EnvoiResponseParameters.ENVOIFORM_PAGE);
        return envoiResponseParameters;
    }

    public static String getCommandString() {
        // Gives null, so this default command has no command string of its own.
        return null;
    }

}
