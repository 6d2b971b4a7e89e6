/*
 * Collects the errors and warnings that the pattern parser reports through the
 * InstructionErrorHandler callbacks into two text buffers, with one entry per line. Callers read
 * them afterwards with hasError/hasWarning and the two getters.
 */
package fr.belradex.bdfserver.xsltfactory.xslpattern;

import net.ixsavex.util.text.insertpattern.api.InstructionErrorHandler;

public class PatternErrorHandler implements InstructionErrorHandler {

    private StringBuilder errorBuffer = new StringBuilder();
    private StringBuilder warningBuffer = new StringBuilder();

    public PatternErrorHandler() {

    }

    @Override
    public void characterError(char carac, String context, int ligne, int position) {
        if (errorBuffer.length() > 0) {
            errorBuffer.append('\n');
        }
        errorBuffer.append(ligne + "," + position + " / " + context + " / " + carac);
    }

    @Override
    public void warning(String context, int ligne, int position) {
        // Warnings use the same separator rule as errors but carry no character, so an entry looks
        // like "3,7 / context".
        if (warningBuffer.length() > 0) {
            warningBuffer.append('\n');
        }
        warningBuffer.append(ligne + "," + position + " / " + context);
    }

    public boolean hasError() {
        return errorBuffer.length() > 0;
    }

    public boolean hasWarning() {
        return warningBuffer.length() > 0;
    }

    public String getPatternError() {
        return errorBuffer.toString();
    }

    public String getPatternWarning() {
        return warningBuffer.toString();
    }

}
