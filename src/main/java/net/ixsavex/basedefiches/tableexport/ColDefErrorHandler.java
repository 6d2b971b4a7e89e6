package net.ixsavex.basedefiches.tableexport;

/**
 * Receives the problems met while reading a list of columns. Line numbers start at 1.
 */
public interface ColDefErrorHandler {

    public void wrongParameterLine(int lineNumber, String line, String message);

    public void tooManyLineWarning(int lineNumber, String line);

    public void missingFormatSourceLineError(int lineNumber);

    public void formatSourceError(int lineNumber, String key, Object object);

    public void formatPatternError(int lineNumber, String key, Object object);

    public void formatInstructionError(int lineNumber, String key, Object object);

}
