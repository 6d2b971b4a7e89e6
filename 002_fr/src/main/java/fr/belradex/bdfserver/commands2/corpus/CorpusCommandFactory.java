package fr.belradex.bdfserver.commands2.corpus;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.commands2.BdfCommand2;
import fr.belradex.bdfserver.commands2.BdfCommand2Factory;

import net.ixsavex.util.request.RequestMap;

/**
 * Maps a command name to a new command instance. Names are matched exactly and are case-sensitive,
 * and null is returned for any name not listed here.
 */
public class CorpusCommandFactory implements BdfCommand2Factory {

    public CorpusCommandFactory() {
    }

    @Override
    public BdfCommand2 getBdfCommand(BdfContext bdfContext, RequestMap requestMap, String commandName) {
        if (commandName.equals(CorpusCreationCommand.COMMANDNAME)) {
            return new CorpusCreationCommand(bdfContext, requestMap);
        }
        if (commandName.equals("FieldCreation")) {
            return new FieldCreationCommand(bdfContext, requestMap);
        }
        if (commandName.equals("CorpusRemove")) {
            return new CorpusRemoveCommand(bdfContext, requestMap);
        }
        if (commandName.equals("FieldOptions")) {
            return new FieldOptionsCommand(bdfContext, requestMap);
        }
        if (commandName.equals("FieldRemove")) {
            return new FieldRemoveCommand(bdfContext, requestMap);
        }
        if (commandName.equals("Intitules")) {
            return new IntitulesCommand(bdfContext, requestMap);
        }
        if (commandName.equals("AssociationActivation")) {
            return new AssociationActivationCommand(bdfContext, requestMap);
        }
        if (commandName.equals("IncludeCreation")) {
            return new IncludeCreationCommand(bdfContext, requestMap);
        }
        if (commandName.equals("IncludeChange")) {
            return new IncludeChangeCommand(bdfContext, requestMap);
        }
        if (commandName.equals("IncludeRemove")) {
            return new IncludeRemoveCommand(bdfContext, requestMap);
        }
        if (commandName.equals("CommentCreation")) {
            return new CommentCreationCommand(bdfContext, requestMap);
        }
        if (commandName.equals("CommentChange")) {
            return new CommentChangeCommand(bdfContext, requestMap);
        }
        if (commandName.equals("CommentRemove")) {
            return new CommentRemoveCommand(bdfContext, requestMap);
        }
        if (commandName.equals(ComponentPositionCommand.COMMANDNAME)) {
            return new ComponentPositionCommand(bdfContext, requestMap);
        }
        if (commandName.equals(ComponentInputCommand.COMMANDNAME)) {
            return new ComponentInputCommand(bdfContext, requestMap);
        }
        if (commandName.equals("Reload")) {
            return new ReloadCommand(bdfContext, requestMap);
        }
        if (commandName.equals("Clone")) {
            return new CloneCommand(bdfContext, requestMap);
        }
        if (commandName.equals(ConversionCommand.COMMANDNAME)) {
            return new ConversionCommand(bdfContext, requestMap);
        }
        if (commandName.equals("Duplication")) {
            return new DuplicationCommand(bdfContext, requestMap);
        }
        return null;
    }

}
