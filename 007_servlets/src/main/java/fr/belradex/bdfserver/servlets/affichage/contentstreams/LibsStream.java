/*
 * Writes the labels of a subset as a UTF-8 XML document. The constructor reads the subset object,
 * the content stream type and the language from the response parameters, and printResponse writes
 * output only for type 27; any other type leaves the response untouched.
 */
package fr.belradex.bdfserver.servlets.affichage.contentstreams;

import fr.belradex.bdfserver.servlets.affichage.AffichageResponseParameters;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.xml.libs.LibsXMLWriter;
import net.ixsavex.util.xml.XMLDestination;
import net.ixsavex.util.xml.XMLDestinationFactory;

public class LibsStream extends AffichageContentStream {

    Object subset;
    int langInteger;
    short contentStreamType;

    public LibsStream(AffichageResponseParameters affichageResponseParameters) {
        super(affichageResponseParameters);
        subset = affichageResponseParameters.getObject();
        contentStreamType = affichageResponseParameters.getContentStreamType();
        // The parameter must be present as an Integer, because the cast and the unboxing into int
        // fail on a missing or differently typed value.
        langInteger = (Integer) affichageResponseParameters.getParameter("langInteger");
    }

    public void printResponse(HttpServletResponse response) throws IOException {
        switch (contentStreamType) {
            case 27:
                printXml(response);
                break;
        }
    }

    private void printXml(HttpServletResponse reponse) throws IOException {
        // The charset is set before getWriter is called, because a servlet writer takes its
        // encoding from the content type at that moment.
        reponse.setContentType("text/xml;charset=UTF-8");
        PrintWriter pw = reponse.getWriter();
        XMLDestination xmlDestination = XMLDestinationFactory.newInstance(pw);
        LibsXMLWriter libsWriter = new LibsXMLWriter(langInteger, xmlDestination, 0);
        libsWriter.appendXMLDeclaration();
        libsWriter.appendSubsetLibs(subset);
        pw.close();
    }

}
