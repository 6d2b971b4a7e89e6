package fr.belradex.bdfserver.servlets.corpus;

/**
 * CommentUIChangeCommand under the name "CommentChange" that the corpus commands are also given.
 */
public class CommentChangeCommand extends CommentUIChangeCommand {

    public CommentChangeCommand() {
    }

    public static String getCommandString() {
        return "CommentChange";
    }

}
