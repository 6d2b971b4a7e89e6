/*
 * Unchecked exception that carries optional context beside its message: source URL, offending
 * text, a special-case code, and an error key with its value. Each is set through a setter after
 * construction and stays null, or NO_SPECIAL, until then.
 */
package net.ixsavex.util.text;

import java.net.URL;

public class IllegalTextException extends RuntimeException {

    public final static short NO_SPECIAL = 0;
    public final static short EMPTY_CELL = 1;
    public final static short EMPTY_FILE = 2;

    private URL url;
    private String illegalText;
    private short specialException = NO_SPECIAL;
    private String errorKey;
    private Object errorValue;

    public IllegalTextException(String message) {
        super(message);
    }

    public void setSourceUrl(URL url) {
        this.url = url;
    }

    public URL getSourceUrl() {
        return this.url;
    }

    public void setIllegalText(String illegalText) {
        this.illegalText = illegalText;
    }

    public String getIllegalText() {
        return this.illegalText;
    }

    public short getSpecialException() {
        return specialException;
    }

    /**
     * True for any code other than NO_SPECIAL, including values outside the three constants, since
     * the setter accepts any short.
     */
    public boolean isSpecialException() {
        return (specialException != NO_SPECIAL);
    }

    public void setSpecialException(short specialException) {
        this.specialException = specialException;
    }

    public String getErrorKey() {
        return errorKey;
    }

    public Object getErrorValue() {
        return errorValue;
    }

    public void setError(String errorKey, Object errorValue) {
        this.errorKey = errorKey;
        this.errorValue = errorValue;
    }

}
