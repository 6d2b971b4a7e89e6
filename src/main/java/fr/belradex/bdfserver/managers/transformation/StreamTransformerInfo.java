/*
 * Records the outcome of checking one stream transformer: its key, an error type with message, and
 * an optional process warning. TransformationInfo.Builder sorts these into valid and unvalid lists
 * by isValid.
 */
package fr.belradex.bdfserver.managers.transformation;

public class StreamTransformerInfo {

    public final static short UNKNOWN_EXTENSION_ERROR = 1;
    public final static short STREAM_TRANSFORMER_ERROR = 2;
    public final static short PROCESS_ERROR = 3;


    private StreamTransformerKey streamTransformerKey;
    /**
     * Stays 0 until setError; any nonzero value, such as the three constants, makes the info
     * unvalid.
     */
    private short errorType;
    private String errorMessage;
    private String processWarning = null;

    public StreamTransformerInfo(StreamTransformerKey streamTransformerKey) {
        this.streamTransformerKey = streamTransformerKey;
    }

    public StreamTransformerKey getStreamTransformerKey() {
        return streamTransformerKey;
    }

    public boolean isValid() {
        return (errorType == 0);
    }

    public void setError(short errorType, String errorMessage) {
        this.errorType = errorType;
        this.errorMessage = errorMessage;
    }

    public short getErrorType() {
        return errorType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getProcessWarning() {
        return processWarning;
    }

    public void setProcessWarning(String processWarning) {
        // An empty warning is stored as null, so getProcessWarning returns either null or a
        // non-empty string.
        if ((processWarning != null) && (processWarning.length() == 0)) {
            processWarning = null;
        }
        this.processWarning = processWarning;
    }

}
