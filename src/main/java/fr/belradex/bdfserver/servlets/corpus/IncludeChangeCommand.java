package fr.belradex.bdfserver.servlets.corpus;

/**
 * IncludeUIChangeCommand under the name "IncludeChange" that the corpus commands are also given.
 */
public class IncludeChangeCommand extends IncludeUIChangeCommand {

    public IncludeChangeCommand() {
    }

    public static String getCommandString() {
        return "IncludeChange";
    }

}
