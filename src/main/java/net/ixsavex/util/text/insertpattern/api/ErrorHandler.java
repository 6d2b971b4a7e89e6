/*
 * Callback interface for parse problems. characterError reports an offending character with an
 * error code, warning reports a code with a cursor range; the constants name invalid-character
 * errors and unexpected else, fi or elif warnings.
 */
package net.ixsavex.util.text.insertpattern.api;

public interface ErrorHandler {


    public final static String INVALID_ASCII_CHARACTER = "invalidAsciiCharacter";
    public final static String INVALID_SEPARATOR_CHARACTER = "invalidSeparatorCharacter";
    public final static String INVALID_END_CHARACTER = "invalidEndCharacter";
    public final static String INVALID_INSTRUCTION_BOUNDARY_CHARACTER = "invalidInstructionBoundaryCharacter";
    public final static String INVALID_EMPTY_QUOTED_KEY_CHARACTER = "invalidEmptyQuotedKeyCharacter";
    public final static String WARNING_UNEXPECTED_ELSE = "unexpectedElse";
    public final static String WARNING_UNEXPECTED_FI = "unexpectedFi";
    public final static String WARNING_UNEXPECTED_ELIF = "unexpectedElif";


    /**
     * Both methods take a start and an end cursor position, bounding the stretch of input being
     * reported.
     */
    public void warning(String confirmation, int startCursorPosition, int endCursorPosition);

    public void characterError(char character, String error, int startCursorPosition, int endCursorPosition);


}
