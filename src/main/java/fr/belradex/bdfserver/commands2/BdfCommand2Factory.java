package fr.belradex.bdfserver.commands2;

import fr.belradex.bdfserver.BdfContext;

import net.ixsavex.util.request.RequestMap;

/**
 * One factory by action: null when the action knows no command of that name.
 */
public interface BdfCommand2Factory {

    public BdfCommand2 getBdfCommand(BdfContext bdfContext, RequestMap requestMap, String commandName);

}
