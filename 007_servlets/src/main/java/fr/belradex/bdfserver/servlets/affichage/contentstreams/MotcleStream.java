/*
 * Renders one keyword through an extraction whose dynamic keyword filter is built in the
 * constructor. Type 31 applies the keyword XSL transformation to produce HTML, type 32 writes the
 * extraction as XML with no stylesheet instruction, and other types write nothing.
 */
package fr.belradex.bdfserver.servlets.affichage.contentstreams;

import fr.belradex.bdfserver.managers.transformation.TransformationKey;
import fr.belradex.bdfserver.servlets.affichage.AffichageResponseParameters;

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

    public MotcleStream(AffichageResponseParameters affichageResponseParameters) {
        super(affichageResponseParameters);
        motcle = (Motcle) affichageResponseParameters.getObject();
        contentStreamType = affichageResponseParameters.getContentStreamType();
        // The filter wrapper has to be set on the extraction here, before printResponse hands it
        // to the shared printHtml and printXml helpers.
        extraction = new Extraction(basedefiches, localisationLists, null);
        MotcleFilterWrapper wrapper = new MotcleFilterWrapper(MotcleFilter.getAloneInstance(basedefiches, null));
        extraction.setDynamicMotcleFilterWrapper(wrapper);
    }

    public void printResponse(HttpServletResponse response) throws IOException {
        switch (contentStreamType) {
            case 31:
                printHtml(response, extraction, motcle, TransformationKey.MOTCLE_TRANSFORMATIONKEY);
                break;
            case 32:
                printXml(response, extraction, motcle, null);
                break;
        }
    }

}
