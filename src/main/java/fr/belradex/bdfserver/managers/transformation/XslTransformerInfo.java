/*
 * Holds the status of one XSL transformer: its key, the source URIs, whether it comes from a
 * pattern, a pattern warning, and an error type with its message. TransformationManager sets
 * XSL_ERROR when compiling the stylesheet reports errors.
 */
package fr.belradex.bdfserver.managers.transformation;

public class XslTransformerInfo {

    public static final short PATTERN_ERROR = 1;
    public static final short XMLOFXSL_ERROR = 2;
    public static final short XSL_ERROR = 3;
    private XslTransformerKey xslTransformerKey;
    private boolean fromPattern = false;
    private String errorMessage;
    private String patternWarning = null;
    private String patternURI;
    private String xslURI;
    /**
     * Zero, the default, means no error; the nonzero values are the constants above.
     */
    private short errorType;

    public XslTransformerInfo(XslTransformerKey xslTransformerKey) {
        this.xslTransformerKey = xslTransformerKey;
    }

    public XslTransformerKey getXslTransformerKey() {
        return xslTransformerKey;
    }

    public boolean isValid() {
        return (errorType == 0);
    }


    /**
     * Any nonzero type makes isValid false. Passing 0 marks the info valid again but keeps the
     * message.
     */
    public void setError(short errorType, String errorMessage) {
        this.errorType = errorType;
        this.errorMessage = errorMessage;
    }


    public boolean isFromPattern() {
        return fromPattern;
    }


    public void setFromPattern(boolean fromPattern) {
        this.fromPattern = fromPattern;
    }


    public String getPatternURI() {
        return patternURI;
    }


    public void setPatternURI(String patternURI) {
        this.patternURI = patternURI;
    }


    public short getErrorType() {
        return errorType;
    }


    public String getErrorMessage() {
        return errorMessage;
    }

    public String getPatternWarning() {
        return patternWarning;
    }


    /**
     * An empty warning is stored as null, so callers only need to test for null.
     */
    public void setPatternWarning(String patternWarning) {
        if ((patternWarning != null) && (patternWarning.length() == 0)) {
            this.patternWarning = null;
        } else {
            this.patternWarning = patternWarning;
        }
    }


    public String getXslURI() {
        return xslURI;
    }


    public void setXslURI(String xslURI) {
        this.xslURI = xslURI;
    }

}
