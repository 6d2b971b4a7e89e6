package net.ixsavex.util.email;

/**
 * A mail that can't be built or sent; getCause() gives the javax.mail exception.
 */
public class EmailException extends Exception {

    public EmailException(String message) {
        super(message);
    }

    public EmailException(Throwable cause) {
        super(cause.getMessage(), cause);
    }

}
