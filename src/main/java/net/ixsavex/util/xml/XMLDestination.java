/*
 * Character sink that XML output is appended to, either one char or a whole sequence at a time.
 */
package net.ixsavex.util.xml;

import java.io.IOException;

public interface XMLDestination {

    public void append(CharSequence charSequence) throws IOException;

    public void append(char c) throws IOException;

}
