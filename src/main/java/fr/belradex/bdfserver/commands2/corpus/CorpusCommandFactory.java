package fr.belradex.bdfserver.commands2.corpus;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.commands2.BdfCommand2;
import fr.belradex.bdfserver.commands2.BdfCommand2Factory;

import net.ixsavex.util.request.RequestMap;

/**
 * Maps a command name to a new command instance. Names are matched exactly and are case-sensitive,
 * and null is returned for any name not listed here. The commands of the older generation
 * (servlets.corpus: FieldCreation, FieldRemove, Intitules, AssociationActivation, Clone, and the
 * IncludeUI and CommentUI commands that the corpus forms post, also named IncludeCreation,
 * IncludeChange, IncludeRemove, CommentCreation, CommentChange and CommentRemove) are reached by
 * CommandInstruction when this factory gives null.
 */
public class CorpusCommandFactory implements BdfCommand2Factory {

    public CorpusCommandFactory() {
    }

    @Override
    public BdfCommand2 getBdfCommand(BdfContext bdfContext, RequestMap requestMap, String commandName) {
        if (commandName.equals(CorpusCreationCommand.COMMANDNAME)) {
            return new CorpusCreationCommand(bdfContext, requestMap);
        }
        if (commandName.equals("CorpusRemove")) {
            return new CorpusRemoveCommand(bdfContext, requestMap);
        }
        if (commandName.equals("FieldOptions")) {
            return new FieldOptionsCommand(bdfContext, requestMap);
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
        if (commandName.equals(ConversionCommand.COMMANDNAME)) {
            return new ConversionCommand(bdfContext, requestMap);
        }
        if (commandName.equals("Duplication")) {
            return new DuplicationCommand(bdfContext, requestMap);
        }
        return null;
    }

}
