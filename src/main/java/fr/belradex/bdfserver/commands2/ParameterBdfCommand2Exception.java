package fr.belradex.bdfserver.commands2;

/**
 * A parameter that is missing or wrong. The error key names the fault (MANDATORY, UNKNOWNSUBSET,
 * UNKNOWNVALUE, ...); the message is "KEY: name" or "KEY: name = value".
 */
public class ParameterBdfCommand2Exception extends BdfCommand2Exception {

    private String errorKey;
    private String parameterName;
    private String parameterValue;

    public ParameterBdfCommand2Exception(String errorKey, String parameterName) {
        this(errorKey, parameterName, null);
    }

    public ParameterBdfCommand2Exception(String errorKey, String parameterName, String parameterValue) {
        super(errorKey + ": " + parameterName + ((parameterValue != null) ? " = " + parameterValue : ""));
        this.errorKey = errorKey;
        this.parameterName = parameterName;
        this.parameterValue = parameterValue;
    }

}
