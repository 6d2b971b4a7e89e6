/*
 * Renders a Saisie page through an HTML producer. handleResponse packs the fiche and the corpus of
 * the response parameters into a command result, then asks HtmlProducerFactory for the producer
 * named by the subclass's getPageName. The producer's HTML is written straight to the servlet
 * response. The response parameters are held from construction and also serve the message page
 * when the factory refuses.
 */
package fr.belradex.bdfserver.servlets.saisie.htmlpages;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.commands2.BdfCommand2Exception;
import fr.belradex.bdfserver.commands2.BdfCommand2Result;
import fr.belradex.bdfserver.commands2.BdfCommandPageParameters;
import fr.belradex.bdfserver.htmlproducers.HtmlProducerFactory;
import fr.belradex.bdfserver.servlets.MessagePage;
import fr.belradex.bdfserver.servlets.saisie.SaisieResponseParameters;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.util.html.HtmlProducer;
import net.ixsavex.util.logging.CommandMessage;
import net.ixsavex.util.request.RequestMap;
import net.ixsavex.util.servlets.ResponseHandler;

/**
 * The entry pages of the older commands are the pages of the Saisie producers: the corpus and
 * the fiche of the command go to HtmlProducerFactory as the command's result, with the command's
 * message, and the request ("requestMap" parameter) gives the rest. A refusal of the factory
 * shows the message page.
 */
abstract class AbstractProducerPage implements ResponseHandler {

    /**
     * Read by getPageName and handleResponse. On failure MessagePage receives the same object,
     * after its command message has been replaced.
     */
    private final SaisieResponseParameters responseParameters;

    AbstractProducerPage(SaisieResponseParameters responseParameters) {
        this.responseParameters = responseParameters;
    }

    /**
     * The page name of HtmlProducerFactory.
     */
    abstract String getPageName(SaisieResponseParameters responseParameters);

    @Override
    public long getLastModified() {
        // No modification time is given, since the page is built from the request each time.
        return -1;
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        Map<String, Object> resultObjectMap = new HashMap<String, Object>();
        // A missing fiche or corpus leaves its key out of the map instead of storing null, so the
        // producer only finds the objects this response has.
        if (responseParameters.getAbregeFiche() != null) {
            resultObjectMap.put("obj.abregefiche", responseParameters.getAbregeFiche());
        }
        if (responseParameters.getCorpus() != null) {
            resultObjectMap.put("obj.corpus", responseParameters.getCorpus());
        }
        BdfCommand2Result result = new BdfCommand2Result(responseParameters.getCommandMessage(), resultObjectMap);
        BdfContext bdfContext = (BdfContext) responseParameters.getParameter("bdfContext");
        RequestMap requestMap = (RequestMap) responseParameters.getParameter("requestMap");
        HtmlProducer htmlProducer;
        try {
            // getPageName is called here, at response time, so a subclass can choose the page from
            // the current state of the response parameters.
            htmlProducer = HtmlProducerFactory.getHtmlProducer(getPageName(responseParameters), bdfContext, new BdfCommandPageParameters("Saisie", requestMap, responseParameters.getBdfUser(), result));
        } catch (BdfCommand2Exception bce) {
            // The factory's message replaces the command message as a global_err_parameter error.
            // The return then skips the producer output, so only the message page is written.
            responseParameters.setCommandMessage(CommandMessage.error("global_err_parameter", bce.getMessage()));
            new MessagePage(responseParameters).handleResponse(response);
            return;
        }
        // The content type is set before getWriter, so the writer encodes in UTF-8.
        response.setContentType("text/html;charset=UTF-8");
        PrintWriter pw = response.getWriter();
        htmlProducer.writeHtml(pw);
        // The buffered output is pushed out; the writer is not closed here.
        pw.flush();
    }

}
