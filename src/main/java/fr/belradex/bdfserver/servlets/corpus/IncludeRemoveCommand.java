package fr.belradex.bdfserver.servlets.corpus;

/**
 * IncludeUIRemoveCommand under the name "IncludeRemove" that the corpus commands are also given.
 */
public class IncludeRemoveCommand extends IncludeUIRemoveCommand {

    public IncludeRemoveCommand() {
    }

    public static String getCommandString() {
        return "IncludeRemove";
    }

}
