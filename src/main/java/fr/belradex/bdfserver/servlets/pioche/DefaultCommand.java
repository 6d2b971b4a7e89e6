package fr.belradex.bdfserver.servlets.pioche;

import fr.belradex.bdfserver.commands.AbstractBdfCommand;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.response.BdfResponseParameters;

import net.ixsavex.util.servlets.ResponsePrinterFactory;

/**
 * Commande par défaut des pioches : PiocheRequest reads the category and the other parameters
 * and chooses the picker page, or the XML data of a search when "recherche" is present.
 */
public class DefaultCommand extends AbstractBdfCommand {

    public DefaultCommand() {
    }

    @Override
    public BdfResponseParameters doCommand() throws ParameterException {
        return new PiocheRequest(bdfBundle, requestMap).getPiocheResponseParameters();
    }

    /**
     * Null because this is the default command, chosen when no command name is given.
     */
    public static String getCommandString() {
        return null;
    }

    @Override
    public boolean needSynchronisation() {
        return false;
    }

    @Override
    public ResponsePrinterFactory getResponsePrinterFactory() {
        return new PiocheResponsePrinterFactory();
    }

}
