/*
 * Handles CSS parser errors, fatal errors and warnings by printing each message to standard
 * output. None of the three methods throws, so no report stops parsing from here.
 */
package net.ixsavex.opendocument.css.parse;

import org.w3c.css.sac.CSSException;
import org.w3c.css.sac.CSSParseException;
import org.w3c.css.sac.ErrorHandler;

public class OdCssErrorHandler implements ErrorHandler {

	public OdCssErrorHandler() {
	}

	public void error(CSSParseException exception) throws CSSException {
		System.out.println(exception.getMessage());
	}
	public void fatalError(CSSParseException exception) throws CSSException {
		System.out.println(exception.getMessage());
	}
	public void warning(CSSParseException exception) throws CSSException {
		System.out.println(exception.getMessage());
	}


}
