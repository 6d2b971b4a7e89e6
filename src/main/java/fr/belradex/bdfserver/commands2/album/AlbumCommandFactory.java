/*
 * Maps a request's command name to a new album command bound to the given context and request map,
 * and returns null for any other name.
 */
package fr.belradex.bdfserver.commands2.album;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.commands2.BdfCommand2;
import fr.belradex.bdfserver.commands2.BdfCommand2Factory;

import net.ixsavex.util.request.RequestMap;

public class AlbumCommandFactory implements BdfCommand2Factory {

    public AlbumCommandFactory() {
    }

    @Override
    public BdfCommand2 getBdfCommand(BdfContext bdfContext, RequestMap requestMap, String commandName) {
        // Names are compared exactly and case-sensitively, so commandName must not be null;
        // "albumcreation" matches nothing here.
        if (commandName.equals("AlbumCreation")) {
            return new AlbumCreationCommand(bdfContext, requestMap);
        } else if (commandName.equals("AlbumDimCreation")) {
            return new AlbumDimCreationCommand(bdfContext, requestMap);
        } else if (commandName.equals(AlbumDimModifCommand.COMMANDNAME)) {
            return new AlbumDimModifCommand(bdfContext, requestMap);
        } else if (commandName.equals("AlbumDimRemove")) {
            return new AlbumDimRemoveCommand(bdfContext, requestMap);
        } else if (commandName.equals("DimUsageModif")) {
            return new DimUsageModifCommand(bdfContext, requestMap);
        } else if (commandName.equals(IllustrationFileUploadCommand.COMMANDNAME)) {
            return new IllustrationFileUploadCommand(bdfContext, requestMap);
        } else if (commandName.equals(ToolCropCommand.COMMANDNAME)) {
            return new ToolCropCommand(bdfContext, requestMap);
        } else if (commandName.equals(ToolResizeCommand.COMMANDNAME)) {
            return new ToolResizeCommand(bdfContext, requestMap);
        }
        // Reached for every unmatched name, including those differing only in case.
        return null;
    }

}
