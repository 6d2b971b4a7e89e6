/*
 * Collects errors and warnings reported through the ErrorHandler callbacks into two separate
 * newline-separated texts, one entry per call. Errors read "row,col / key / character" and
 * warnings read "row,col / key". Only errors count for hasError, so a pattern with warnings alone
 * still passes.
 */
package fr.belradex.bdfserver.xsltfactory.xslpattern;

import net.ixsavex.util.text.insertpattern.api.ErrorHandler;

public class PatternErrorHandler implements ErrorHandler {

	private StringBuffer errorBuffer = new StringBuffer();
	private StringBuffer warningBuffer = new StringBuffer();
	
	public void characterError(char carac, String key, int row, int col) {
		if (errorBuffer.length()>0) errorBuffer.append('\n');
		errorBuffer.append(new StringBuffer().append(row).append(",").append(col).append(" / ").append(key).append(" / ").append(carac).toString());
	}

	public void warning(String key, int row, int col) {
		if (warningBuffer.length()>0) warningBuffer.append('\n');
		warningBuffer.append(new StringBuffer().append(row).append(",").append(col).append(" / ").append(key).toString());
	}
	
	public boolean hasError() {
		return (errorBuffer.length()>0);
	}

	public String getPatternError() {
		return errorBuffer.toString();
	}
	
	public String getPatternWarning() {
	    return warningBuffer.toString();
	}

}
