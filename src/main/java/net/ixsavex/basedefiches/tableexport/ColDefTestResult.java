package net.ixsavex.basedefiches.tableexport;

/**
 * Result of the test of a column: done, or an error with its key and the faulty value.
 */
public class ColDefTestResult {

    private final static ColDefTestResult DONE = new ColDefTestResult(null, null);
    private final String errorKey;
    private final Object errorValue;

    private ColDefTestResult(String errorKey, Object errorValue) {
        this.errorKey = errorKey;
        this.errorValue = errorValue;
    }

    public boolean isError() {
        return (errorKey != null);
    }

    public String getErrorKey() {
        return errorKey;
    }

    public Object getErrorValue() {
        return errorValue;
    }

    public static ColDefTestResult newDoneResult() {
        return DONE;
    }

    public static ColDefTestResult newErrorResult(String errorKey, Object errorValue) {
        return new ColDefTestResult(errorKey, errorValue);
    }

}
