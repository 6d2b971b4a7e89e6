package net.ixsavex.util.html;

import java.io.PrintWriter;

/**
 * A page written as a whole to a PrintWriter.
 */
public interface HtmlProducer {

    public void writeHtml(PrintWriter pw);

}
