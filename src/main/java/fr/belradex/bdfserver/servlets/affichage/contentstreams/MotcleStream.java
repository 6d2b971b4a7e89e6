/*
 * Renders a single keyword through an Extraction, as HTML with the keyword transformation for
 * response code 2064 or as raw XML for 2065; any other code writes nothing. The constructor builds
 * the Extraction with a null FicheEligibility and installs the filter from
 * MotcleFilter.getAloneInstance(null) as its dynamic keyword filter. printHtml and printXml come
 * from the parent class.
 */
package fr.belradex.bdfserver.servlets.affichage.contentstreams;

import fr.belradex.bdfserver.managers.transformation.TransformationKey;
import fr.belradex.bdfserver.response.BdfResponseParameters;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.extraction.Extraction;
import net.ixsavex.basedefiches.extraction.MotcleFilter;
import net.ixsavex.basedefiches.extraction.MotcleFilterWrapper;
import net.ixsavex.basedefiches.thesaurus.Motcle;

public class MotcleStream extends AffichageContentStream {

    Motcle motcle;
    Extraction extraction;
    short contentStreamType;

    public MotcleStream(BdfResponseParameters contentStreamInit) {
        super(contentStreamInit);
        motcle = (Motcle) contentStreamInit.getParameter("obj.motcle");
        contentStreamType = contentStreamInit.getResponseCode();
        // The third argument is the FicheEligibility: always null here, whereas
        // StatsThesaurusStream passes the user's list for some codes.
        extraction = new Extraction(basedefiches, localisationLists, null);
        MotcleFilterWrapper motcleFilterWrapper = new MotcleFilterWrapper(MotcleFilter.getAloneInstance(null));
        extraction.setDynamicMotcleFilterWrapper(motcleFilterWrapper);
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        switch (contentStreamType) {
            case 2064:
                printHtml(response, extraction, motcle, TransformationKey.MOTCLE_TRANSFORMATIONKEY);
                break;
            case 2065:
                printXml(response, extraction, motcle, null);
                break;
        }
    }

}
