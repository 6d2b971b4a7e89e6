package fr.belradex.bdfserver.commands2;

/**
 * A result page asked for without the command that gives it its objects.
 */
public class ResultPageBdfCommand2Exception extends BdfCommand2Exception {

    public ResultPageBdfCommand2Exception(String pageName) {
        super("RESULTPAGE: " + pageName);
    }

}
