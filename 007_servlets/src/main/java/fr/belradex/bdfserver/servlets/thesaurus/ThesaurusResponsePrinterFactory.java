/*
 * Chooses the printer for thesaurus responses. Only category 1 is handled, by the thesaurus HTML
 * page, and any other category throws SwitchException.
 */
package fr.belradex.bdfserver.servlets.thesaurus;

import fr.belradex.bdfserver.servlets.thesaurus.htmlpages.ThesaurusHtmlPage;

import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.servlets.ResponseParameters;
import net.ixsavex.util.servlets.ResponsePrinter;
import net.ixsavex.util.servlets.ResponsePrinterFactory;

public class ThesaurusResponsePrinterFactory implements ResponsePrinterFactory {

    public ThesaurusResponsePrinterFactory() {
    }

    public ResponsePrinter getResponsePrinterInstance(ResponseParameters responseParameters) {
        short category = responseParameters.getCategory();
        if (category == 1) {
            // The cast requires that category-1 responses be ThesaurusResponseParameters.
            return ThesaurusHtmlPage.getInstance((ThesaurusResponseParameters) responseParameters);
        } else {
            throw new SwitchException("category = " + responseParameters.getCategory());
        }
    }
}
