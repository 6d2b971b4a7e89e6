/*
 * Reads pattern text from a Reader, sending results to the insertion handler and problems to the
 * error handler; read failures surface as IOException.
 */
package net.ixsavex.util.text.insertpattern.api;

import java.io.IOException;
import java.io.Reader;

public interface Parser {


    public void setInsertionHandler(InsertionHandler insertionHandler);

    public void setErrorHandler(ErrorHandler errorHandler);

    public void parse(Reader reader) throws IOException;

}
