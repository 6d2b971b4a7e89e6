/*
 * Collects the parser's errors and warnings as newline-separated text, one entry per call. Only
 * errors count for hasError, so warnings alone never stop processPattern from writing its output.
 */
package fr.belradex.bdfserver.xsltfactory.xslpattern;

import net.ixsavex.util.text.insertpattern.api.ErrorHandler;

public class PatternErrorHandler implements ErrorHandler {

    private StringBuffer errorBuffer = new StringBuffer();
    private StringBuffer warningBuffer = new StringBuffer();

    public PatternErrorHandler() {
    }
    
    

    @Override
    public void characterError(char caractere, String pattern, int ligne, int col) {
        if (errorBuffer.length() > 0) {
            errorBuffer.append('\n');
        }
        errorBuffer.append(ligne + "," + col + " / " + pattern + " / " + caractere);
    }

   

    @Override
    public void warning(String pattern, int ligne, int col) {
        if (warningBuffer.length() > 0) {
            warningBuffer.append('\n');
        }
        warningBuffer.append(ligne + "," + col + " / " + pattern);
    }

    public boolean hasError() {
        return (errorBuffer.length() > 0);
    }

    public String getPatternError() {
        return errorBuffer.toString();
    }

    public String getPatternWarning() {
        return warningBuffer.toString();
    }


}
