/*
 * Renders a fiches page in two steps. The constructor prepares a FichesHtmlProducer with the
 * context, the user, the previous command message and a command-key localisation. handleResponse
 * then writes that producer's HTML as UTF-8.
 */
package fr.belradex.bdfserver.servlets.affichage.htmlpages;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.htmlproducers.affichage.FichesHtmlProducer;
import fr.belradex.bdfserver.response.BdfResponseParameters;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.util.localisation.BundleLocalisation;
import net.ixsavex.util.servlets.ResponseHandler;

/**
 * Page 1051: the list of the user's selected fiches, as FichesHtmlProducer writes it, with the
 * message of the command that ran before (the "bdfContext" parameter holds the context).
 */
public class FichesPage implements ResponseHandler {

    private final FichesHtmlProducer htmlProducer;

    public FichesPage(BdfResponseParameters responseParameters) {
        BdfContext bdfContext = (BdfContext) responseParameters.getParameter("bdfContext");
        htmlProducer = new FichesHtmlProducer(bdfContext, responseParameters.getBdfUser());
        htmlProducer.setCommandMessage(responseParameters.getCommandMessage());
        // The command bundle is loaded in the producer's own format locale, so command keys in the
        // message are shown in the same locale as the rest of the page.
        htmlProducer.setCommandKeyLocalisation(BundleLocalisation.getBundleLocalisation("fr.belradex.bdfserver.servlets.resources.l10n.bdfcommand", htmlProducer.getLocalisationInfo().getFormatLocale()));
    }

    @Override
    public long getLastModified() {
        // This always returns -1 and gives no modification time, whatever the fiches shown.
        return -1;
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        response.setContentType("text/html;charset=UTF-8");
        PrintWriter pw = response.getWriter();
        htmlProducer.writeHtml(pw);
        // The writer is flushed, not closed, once the producer has written the whole page.
        pw.flush();
    }

}
