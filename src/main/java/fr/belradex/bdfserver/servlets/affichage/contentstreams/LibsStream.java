/*
 * Writes the labels of one subset as XML. The constructor reads the subset, response code and
 * language integer from the response parameters, and handleResponse produces output only for
 * response code 2062, leaving the response untouched for any other code.
 */
package fr.belradex.bdfserver.servlets.affichage.contentstreams;

import fr.belradex.bdfserver.response.BdfResponseParameters;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.xml.libs.LibsXMLWriter;

public class LibsStream extends AffichageContentStream {

    Subset subset;
    int langInteger;
    short contentStreamType;

    public LibsStream(BdfResponseParameters contentStreamInit) {
        super(contentStreamInit);
        subset = (Subset) contentStreamInit.getParameter("obj.subset");
        contentStreamType = contentStreamInit.getResponseCode();
        // Unboxing the Integer means a null "langInteger" parameter fails here with a
        // NullPointerException.
        langInteger = (Integer) contentStreamInit.getParameter("langInteger");
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        switch (contentStreamType) {
            case 2062:
                printXml(response);
                break;
        }
    }

    private void printXml(HttpServletResponse response) throws IOException {
        // Set before getWriter so the writer encodes in UTF-8.
        response.setContentType("text/xml;charset=UTF-8");
        PrintWriter printWriter = response.getWriter();
        LibsXMLWriter libsXMLWriter = new LibsXMLWriter(langInteger, printWriter, 0);
        libsXMLWriter.appendXMLDeclaration();
        libsXMLWriter.appendSubsetLibs(subset);
        printWriter.close();
    }

}
