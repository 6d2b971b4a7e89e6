/*
 * Maps a command name to a new instance of the matching command of this package, built with the
 * given context and request. Each branch compares the name with the COMMANDNAME constant of one
 * command class, so the names recognised are exactly the strings those twelve constants hold. Any
 * other name gives null. A command added to the package is reachable through this factory only
 * once a branch for it is added here.
 */
package fr.belradex.bdfserver.commands2.sphere;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.commands2.BdfCommand2;
import fr.belradex.bdfserver.commands2.BdfCommand2Factory;

import net.ixsavex.util.request.RequestMap;

/**
 * Commands of the Sphere action, by the names of the boxes of SphereCommandBoxUtils.
 */
public class SphereCommandFactory implements BdfCommand2Factory {

    public SphereCommandFactory() {
    }

    @Override
    public BdfCommand2 getBdfCommand(BdfContext bdfContext, RequestMap requestMap, String commandName) {
        // equals is case sensitive, so RedacteurLang matches but redacteurlang does not. A fresh
        // command is created on every call, so command fields are never shared between calls.
        if (commandName.equals(SphereCreationCommand.COMMANDNAME)) {
            return new SphereCreationCommand(bdfContext, requestMap);
        } else if (commandName.equals(SphereIntituleCommand.COMMANDNAME)) {
            return new SphereIntituleCommand(bdfContext, requestMap);
        } else if (commandName.equals(SphereRemoveCommand.COMMANDNAME)) {
            return new SphereRemoveCommand(bdfContext, requestMap);
        } else if (commandName.equals(RedacteurCreationCommand.COMMANDNAME)) {
            return new RedacteurCreationCommand(bdfContext, requestMap);
        } else if (commandName.equals(RedacteurActifCommand.COMMANDNAME)) {
            return new RedacteurActifCommand(bdfContext, requestMap);
        } else if (commandName.equals(RedacteurRemoveCommand.COMMANDNAME)) {
            return new RedacteurRemoveCommand(bdfContext, requestMap);
        } else if (commandName.equals(RedacteurReplaceCommand.COMMANDNAME)) {
            return new RedacteurReplaceCommand(bdfContext, requestMap);
        } else if (commandName.equals(RedacteurChangeCommand.COMMANDNAME)) {
            return new RedacteurChangeCommand(bdfContext, requestMap);
        } else if (commandName.equals(RedacteurLangCommand.COMMANDNAME)) {
            return new RedacteurLangCommand(bdfContext, requestMap);
        } else if (commandName.equals(RedacteurPasswordCommand.COMMANDNAME)) {
            return new RedacteurPasswordCommand(bdfContext, requestMap);
        } else if (commandName.equals(RedacteurTemplatesCommand.COMMANDNAME)) {
            return new RedacteurTemplatesCommand(bdfContext, requestMap);
        } else if (commandName.equals(RedacteurRoleCommand.COMMANDNAME)) {
            return new RedacteurRoleCommand(bdfContext, requestMap);
        }
        // Null, not an exception, is what a name this factory does not know gives.
        return null;
    }

}
