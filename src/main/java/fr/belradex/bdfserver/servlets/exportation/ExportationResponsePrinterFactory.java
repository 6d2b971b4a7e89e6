/*
 * Picks the response printer for an export command from the category its response parameters
 * report. Category 1 gets an HTML page and category 3 a content stream, both built from the
 * parameters cast to ExportationResponseParameters. Any other category throws SwitchException.
 */
package fr.belradex.bdfserver.servlets.exportation;

import fr.belradex.bdfserver.response.ExportationResponseParameters;
import fr.belradex.bdfserver.servlets.exportation.contentstreams.ExportationContentStream;
import fr.belradex.bdfserver.servlets.exportation.htmlpages.ExportationHtmlPage;

import net.ixsavex.util.exceptions.SwitchException;
import net.ixsavex.util.servlets.ResponseHandler;
import net.ixsavex.util.servlets.ResponseParameters;
import net.ixsavex.util.servlets.ResponsePrinterFactory;

public class ExportationResponsePrinterFactory implements ResponsePrinterFactory {

    @Override
    public ResponseHandler getResponsePrinterInstance(ResponseParameters responseParameters) {
        short responseCategory = responseParameters.getResponseCategory();
        // The casts hold for the ExportationResponseParameters that AbstractExportationCommand
        // returns. Other ResponseParameters types would fail the cast.
        if (responseCategory == 1) {
            return ExportationHtmlPage.getInstance((ExportationResponseParameters) responseParameters);
        } else if (responseCategory == 3) {
            return ExportationContentStream.getInstance((ExportationResponseParameters) responseParameters);
        } else {
            throw new SwitchException("category = " + responseParameters.getResponseCategory());
        }
    }

}
