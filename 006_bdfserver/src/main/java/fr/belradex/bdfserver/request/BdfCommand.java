package fr.belradex.bdfserver.request;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.users.BdfUser;

import net.ixsavex.util.servlets.CommandTest;
import net.ixsavex.util.servlets.RequestMap;
import net.ixsavex.util.servlets.ResponsePrinterFactory;

/**
 * AbstractBdfCommand reads the bundle and request map in its getters, so both setters come before
 * testCommand and doCommand.
 */
public interface BdfCommand {

    public boolean canExecute(BdfServer bdfServer, BdfUser bdfUser);

    public void setBdfBundle(BdfBundle bdfBundle);

    public void setRequestMap(RequestMap requestMap);

    public BdfResponseParameters doCommand() throws ParameterException;

    /**
     * Reports parameter errors as a CommandTest rather than throwing.
     */
    public CommandTest testCommand();

    public boolean needSynchronisation();

    public ResponsePrinterFactory getResponsePrinterFactory();


}
