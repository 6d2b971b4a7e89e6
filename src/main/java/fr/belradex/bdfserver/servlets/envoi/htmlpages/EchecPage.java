/*
 * Renders the HTML page shown when sending fails: a title and explanation, a copy of the
 * recipients, subject and message so the user can keep them, then the stack trace of the cause of
 * the stored email exception. The page reads the "mailexception" parameter and casts it to
 * EmailException, so the response parameters are expected to carry one under that name.
 */
package fr.belradex.bdfserver.servlets.envoi.htmlpages;

import fr.belradex.bdfserver.response.EnvoiResponseParameters;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.beans.CourrielBean;
import net.ixsavex.basedefiches.sphere.Redacteur;
import net.ixsavex.util.email.EmailException;
import net.ixsavex.util.html.HTMLUtils;

public class EchecPage extends EnvoiHtmlPage {


    public EchecPage(EnvoiResponseParameters p) {
        super(p);
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        pw.print("<h4>");
        localize("envoi_echec_titre");
        pw.print("</h4>");
        pw.print("<p>");
        localize("envoi_echec_comment");
        endP();
        pw.print("<p>");
        localize("envoi_echec_copie");
        endP();
        pw.print("<div id =\"copie\">");
        localize("envoi_msg_to");
        Iterator<?> it = responseParameters.getToList().iterator();
        while (it.hasNext()) {
            pw.print("<br>");
            Object obj = it.next();
            if (obj instanceof CourrielBean) {
                escape(obj.toString());
            } else if (obj instanceof Redacteur) {
                // Unlike the confirmation page, a redactor here appears by its key alone, without
                // its address.
                escape(((Redacteur) obj).getRedacteurKey().toString((short) 2));
            }
        }
        pw.print("<br><br>");
        localize("envoi_msg_subject");
        pw.print("<br>");
        escape(responseParameters.getSubject());
        pw.print("<br><br>");
        localize("envoi_msg_msg");
        pw.print("<br><pre>");
        // The message goes through the preformatted HTML printer inside a pre block, so its line
        // breaks are kept.
        if (responseParameters.hasMessage()) {
            HTMLUtils.printPreformattedHTML(pw, responseParameters.getMessage());
        }
        pw.print("</pre></div>");
        pw.print("<p>");
        localize("envoi_echec_stacktrace");
        endP();
        pw.print("<p><pre>");
        // Only the cause is printed; when the exception has no cause, the pre block stays empty.
        Throwable t = ((EmailException) responseParameters.getParameter("mailexception")).getCause();
        if (t != null) {
            StringWriter sw = new StringWriter();
            t.printStackTrace(new PrintWriter(sw));
            HTMLUtils.printPreformattedHTML(pw, sw.toString());
            pw.println("");
            pw.println("--------------");
            pw.println("");
        }
        pw.print("</pre></p>");
        endPre();
        endP();
        end();
    }


}
