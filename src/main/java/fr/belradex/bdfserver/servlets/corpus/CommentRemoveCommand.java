package fr.belradex.bdfserver.servlets.corpus;

/**
 * CommentUIRemoveCommand under the name "CommentRemove" that the corpus commands are also given.
 */
public class CommentRemoveCommand extends CommentUIRemoveCommand {

    public CommentRemoveCommand() {
    }

    public static String getCommandString() {
        return "CommentRemove";
    }

}
