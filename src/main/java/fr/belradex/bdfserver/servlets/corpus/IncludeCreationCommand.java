package fr.belradex.bdfserver.servlets.corpus;

/**
 * IncludeUIAddCommand under the name "IncludeCreation" that the corpus commands are also given.
 */
public class IncludeCreationCommand extends IncludeUIAddCommand {

    public IncludeCreationCommand() {
    }

    public static String getCommandString() {
        return "IncludeCreation";
    }

}
