package fr.belradex.bdfserver.servlets.corpus;

/**
 * CommentUICreationCommand under the name "CommentCreation" that the corpus commands are also given.
 */
public class CommentCreationCommand extends CommentUICreationCommand {

    public CommentCreationCommand() {
    }

    public static String getCommandString() {
        return "CommentCreation";
    }

}
