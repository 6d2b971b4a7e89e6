/*
 * Defines the contract of a command: it receives its bundle and request map, reports its access
 * type and whether it needs synchronisation, can be tested, and then runs to produce response
 * parameters. It also supplies the printer factory for its response.
 */
package fr.belradex.bdfserver.commands;

import fr.belradex.bdfserver.instruction.BdfRequestMap;
import fr.belradex.bdfserver.request.BdfBundle;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.response.BdfResponseParameters;

import net.ixsavex.util.servlets.CommandTest;
import net.ixsavex.util.servlets.ResponsePrinterFactory;

public interface BdfCommand {

    /**
     * 3 keeps the command to administrators; any other value asks only for a user.
     */
    public short getCommandType();

    public void setBdfBundle(BdfBundle bdfBundle);

    public void setRequestMap(BdfRequestMap requestMap);

    public BdfResponseParameters doCommand() throws ParameterException;

    public CommandTest testCommand();

    public boolean needSynchronisation();

    public ResponsePrinterFactory getResponsePrinterFactory();


}
