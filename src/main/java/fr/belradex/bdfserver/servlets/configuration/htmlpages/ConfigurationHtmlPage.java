/*
 * Builds the HTML response for the configuration response codes. getInstance picks a form producer
 * by code, passes it the message of the command that ran, and for a BdfHtmlProducer loads the
 * command labels in its format locale. It wraps the producer in a handler whose handleResponse
 * writes the page as UTF-8. Code 101 goes to MessagePage, and any other unlisted code yields null.
 */
package fr.belradex.bdfserver.servlets.configuration.htmlpages;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.html.BdfHtmlProducer;
import fr.belradex.bdfserver.html.CommandHtmlProducer;
import fr.belradex.bdfserver.htmlproducers.configuration.CoreFormHtmlProducer;
import fr.belradex.bdfserver.htmlproducers.configuration.ExtensionsFormHtmlProducer;
import fr.belradex.bdfserver.htmlproducers.configuration.IntitulesFormHtmlProducer;
import fr.belradex.bdfserver.htmlproducers.configuration.LogosFormHtmlProducer;
import fr.belradex.bdfserver.htmlproducers.configuration.PathsFormHtmlProducer;
import fr.belradex.bdfserver.htmlproducers.configuration.SubsetKeyTreeFormHtmlProducer;
import fr.belradex.bdfserver.response.BdfResponseParameters;
import fr.belradex.bdfserver.servlets.MessagePage;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.util.localisation.BundleLocalisation;
import net.ixsavex.util.servlets.ResponseHandler;

/**
 * The configuration pages 1101 to 1106 (core, intitules, paths, logos, subset groups, extensions) are the
 * forms of the configuration producers, shown with the message of the command that ran before.
 */
public class ConfigurationHtmlPage implements ResponseHandler {

    /**
     * Chosen once in getInstance; handleResponse only writes it.
     */
    private final CommandHtmlProducer htmlProducer;

    /**
     * Private, so instances are made only by getInstance, after the producer has its message and
     * labels.
     */
    private ConfigurationHtmlPage(CommandHtmlProducer htmlProducer) {
        this.htmlProducer = htmlProducer;
    }

    /**
     * The "bdfContext" parameter holds the context of the server. Codes not listed return null.
     */
    public static ResponseHandler getInstance(BdfResponseParameters responseParameters) {
        // The cast expects "bdfContext" to hold a BdfContext; any other type throws
        // ClassCastException. The same context and user are passed to whichever producer is built.
        BdfContext bdfContext = (BdfContext) responseParameters.getParameter("bdfContext");
        CommandHtmlProducer htmlProducer;
        switch (responseParameters.getResponseCode()) {
            case 1101:
                htmlProducer = new CoreFormHtmlProducer(bdfContext, responseParameters.getBdfUser());
                break;
            case 1102:
                htmlProducer = new IntitulesFormHtmlProducer(bdfContext, responseParameters.getBdfUser());
                break;
            case 1103:
                htmlProducer = new PathsFormHtmlProducer(bdfContext, responseParameters.getBdfUser());
                break;
            case 1104:
                htmlProducer = new LogosFormHtmlProducer(bdfContext, responseParameters.getBdfUser());
                break;
            case 1105:
                htmlProducer = new SubsetKeyTreeFormHtmlProducer(bdfContext, responseParameters.getBdfUser());
                break;
            case 1106:
                htmlProducer = new ExtensionsFormHtmlProducer(bdfContext, responseParameters.getBdfUser());
                break;
            // Code 101 returns MessagePage at once, skipping the message and label steps below,
            // which apply only to the form producers.
            case 101:
                return new MessagePage(responseParameters);
            default:
                // A null result means no handler exists for the code, for example 1107.
                return null;
        }
        // Each form producer receives the message set by the earlier command, for example the done
        // message that UrlCommand sets before page 1101.
        htmlProducer.setCommandMessage(responseParameters.getCommandMessage());
        if (htmlProducer instanceof BdfHtmlProducer) {
            // The labels of the command boxes, as HtmlProducerFactory gives them.
            BdfHtmlProducer bdfHtmlProducer = (BdfHtmlProducer) htmlProducer;
            // The bundle is chosen by the format locale of the producer's own localisation info,
            // so the command labels follow the page language.
            bdfHtmlProducer.setCommandKeyLocalisation(BundleLocalisation.getBundleLocalisation("fr.belradex.bdfserver.servlets.resources.l10n.bdfcommand", bdfHtmlProducer.getLocalisationInfo().getFormatLocale()));
        }
        return new ConfigurationHtmlPage(htmlProducer);
    }

    @Override
    public long getLastModified() {
        // -1 reports that the last-modified time is unknown, as in HttpServlet.getLastModified, so
        // the page is always generated again.
        return -1;
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        // The content type, with its charset, is set before getWriter so that the writer encodes
        // in UTF-8; setting it after would not change the writer's encoding.
        response.setContentType("text/html;charset=UTF-8");
        PrintWriter pw = response.getWriter();
        htmlProducer.writeHtml(pw);
        // Flushing pushes the buffered HTML to the client. The writer is left open.
        pw.flush();
    }

}
