/*
 * Builds a failed CommandTest around a CommandMessage, given whole or made as an error from a
 * message key and value; isSuccess always returns false.
 */
package net.ixsavex.util.servlets;

import net.ixsavex.util.logging.CommandMessage;

/**
 * A failed check, with the error message to show.
 */
public class ErrorCommandTest implements CommandTest {

    private final CommandMessage commandMessage;

    private ErrorCommandTest(CommandMessage commandMessage) {
        this.commandMessage = commandMessage;
    }

    public static ErrorCommandTest newInstance(CommandMessage commandMessage) {
        return new ErrorCommandTest(commandMessage);
    }

    /**
     * Same as newInstance(CommandMessage.error(messageKey, value)).
     */
    public static ErrorCommandTest newSimpleErrorInstance(String messageKey, Object value) {
        return new ErrorCommandTest(CommandMessage.error(messageKey, value));
    }

    @Override
    public boolean isSuccess() {
        return false;
    }

}
