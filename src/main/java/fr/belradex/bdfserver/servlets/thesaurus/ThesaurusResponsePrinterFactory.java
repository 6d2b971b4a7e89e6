/*
 * Chooses the printer for a thesaurus response from its response category. Only category 1 is
 * handled, and for it ThesaurusHtmlPage.getInstance picks the HTML page. Any other category throws
 * a SwitchException that names the category.
 */
package fr.belradex.bdfserver.servlets.thesaurus;

import fr.belradex.bdfserver.response.ThesaurusResponseParameters;
import fr.belradex.bdfserver.servlets.thesaurus.htmlpages.ThesaurusHtmlPage;

import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.servlets.ResponseHandler;
import net.ixsavex.util.servlets.ResponseParameters;
import net.ixsavex.util.servlets.ResponsePrinterFactory;

public class ThesaurusResponsePrinterFactory
        implements ResponsePrinterFactory {

    public ThesaurusResponsePrinterFactory() {
    }

    @Override
    public ResponseHandler getResponsePrinterInstance(ResponseParameters rp) {
        if (rp.getResponseCategory() == 1) {
            // The cast requires category-1 parameters to be ThesaurusResponseParameters; any other
            // class fails with ClassCastException.
            return ThesaurusHtmlPage.getInstance((ThesaurusResponseParameters) rp);
        }
        throw new SwitchException("category = " + rp.getResponseCategory());

    }

}
