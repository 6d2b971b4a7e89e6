/*
 * Chooses the printer for corpus command responses. Category 1 is delegated to
 * CorpusHtmlPage.getInstance, which picks the page by response code.
 */
package fr.belradex.bdfserver.servlets.corpus;

import fr.belradex.bdfserver.response.CorpusResponseParameters;
import fr.belradex.bdfserver.servlets.corpus.htmlpages.CorpusHtmlPage;

import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.servlets.ResponseHandler;
import net.ixsavex.util.servlets.ResponseParameters;
import net.ixsavex.util.servlets.ResponsePrinterFactory;

/**
 * Only response category 1, an HTML page, is handled; any other category throws SwitchException.
 */
public class CorpusResponsePrinterFactory implements ResponsePrinterFactory {

    @Override
    public ResponseHandler getResponsePrinterInstance(ResponseParameters responseParameters) {
        if (responseParameters.getResponseCategory() == 1) {
            // The cast requires CorpusResponseParameters, which DefaultCommand builds. A null from
            // getInstance, for an unlisted code, is returned as it is.
            return CorpusHtmlPage.getInstance((CorpusResponseParameters) responseParameters);
        }
        // The message names the rejected category, for example "category = 2".
        throw new SwitchException("category = " + responseParameters.getResponseCategory());
    }

}
