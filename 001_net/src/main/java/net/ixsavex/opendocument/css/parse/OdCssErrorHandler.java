/*
 * Receives SAC parse problems of every severity and prints only their message to standard output;
 * no method rethrows the exception, so reporting alone never aborts the parse.
 */
package net.ixsavex.opendocument.css.parse;

import org.w3c.css.sac.CSSParseException;
import org.w3c.css.sac.ErrorHandler;

public class OdCssErrorHandler implements ErrorHandler {

    @Override
    public void error(CSSParseException parseException) throws org.w3c.css.sac.CSSException {
        System.out.println(parseException.getMessage());
    }

    @Override
    public void fatalError(CSSParseException parseException) throws org.w3c.css.sac.CSSException {
        System.out.println(parseException.getMessage());
    }

    public void warning(CSSParseException parseException) throws org.w3c.css.sac.CSSException {
        System.out.println(parseException.getMessage());
    }

}
