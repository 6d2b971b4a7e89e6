package net.ixsavex.util.json;

/**
 * An error of JSONWriter: a call out of place, or a failure of the Appendable (then the cause,
 * an IOException).
 */
public class JSONException extends Exception {

    public JSONException(String message) {
        super(message);
    }

    public JSONException(Throwable cause) {
        super(cause.getMessage(), cause);
    }

}
