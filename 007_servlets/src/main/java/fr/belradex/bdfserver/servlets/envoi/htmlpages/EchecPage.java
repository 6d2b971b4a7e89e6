/*
 * Renders the page shown when sending mail failed. It prints a title and explanation from
 * servletsBundle, then a copy of what the user tried to send (recipients, subject and body). It
 * ends with the stack traces of the EmailException stored under "mailexception". Output is written
 * straight to pw between start() and end(), with HTMLUtils escaping each text value.
 */
package fr.belradex.bdfserver.servlets.envoi.htmlpages;

import fr.belradex.bdfserver.servlets.envoi.EnvoiResponseParameters;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.beans.CourrielBean;
import net.ixsavex.basedefiches.sphere.Redacteur;
import net.ixsavex.util.html.HTMLUtils;

import org.apache.commons.mail.EmailException;

public class EchecPage extends EnvoiHtmlPage {

    public EchecPage(EnvoiResponseParameters responseParameters) {
        super(responseParameters);
    }

    public void printResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        pw.print("<h4>");
        HTMLUtils.printHTML(pw, servletsBundle.getString("envoi_echec_titre"));
        pw.print("</h4>");
        pw.print("<p>");
        HTMLUtils.printHTML(pw, servletsBundle.getString("envoi_echec_comment"));
        pw.print("</p>");
        pw.print("<p>");
        HTMLUtils.printHTML(pw, servletsBundle.getString("envoi_echec_copie"));
        pw.print("</p>");
        // Copy block: each recipient sits on its own line. Unlike the confirmation page, a
        // Redacteur appears here only by its key, not its address.
        pw.print("<div id =\"copie\">");
        HTMLUtils.printHTML(pw, servletsBundle.getString("envoi_msg_to"));
        List listeTo = responseParameters.getToList();
        Iterator it = listeTo.iterator();
        while (it.hasNext()) {
            pw.print("<br>");
            Object obj = it.next();
            if (obj instanceof CourrielBean) {
                HTMLUtils.printHTML(pw, obj.toString());
            } else if (obj instanceof Redacteur) {
                HTMLUtils.printHTML(pw, ((Redacteur) obj).getRedacteurKey().toString((short) 2));
            }   
        }
        pw.print("<br><br>");
        HTMLUtils.printHTML(pw, servletsBundle, "envoi_msg_subject");
        pw.print("<br>");
        HTMLUtils.printHTML(pw, responseParameters.getSubject());
        pw.print("<br><br>");
        HTMLUtils.printHTML(pw, servletsBundle, "envoi_msg_msg");
        // The body goes inside pre through printPreformattedHTML so its line breaks are kept.
        // Without a message the pre stays empty.
        pw.print("<br><pre>");
        if (responseParameters.hasMessage()) {
            HTMLUtils.printPreformattedHTML(pw, responseParameters.getMessage());
        }
        pw.print("</pre></div>");
        pw.print("<p>");
        HTMLUtils.printHTML(pw, servletsBundle, "envoi_echec_stacktrace");
        pw.print("</p>");
        pw.print("<p><pre>");
        // Requires "mailexception" to hold an EmailException, since the cast throws
        // ClassCastException for any other type.
        EmailException ee = (EmailException) responseParameters.getParameter("mailexception");
        Throwable[] tab = ee.getThrowables();
        // Each throwable's trace is captured in a StringWriter, escaped into the pre block, and
        // followed by a dashed separator line.
        for (int i = 0; i < tab.length; i++) {
            Throwable t = tab[i];
            StringWriter sw = new StringWriter();
            t.printStackTrace(new PrintWriter(sw));
            HTMLUtils.printPreformattedHTML(pw, sw.toString());
            pw.println("");
            pw.println("--------------");
              pw.println("");
        } 
        pw.print("</pre></p>");              
        end();
    }
}
