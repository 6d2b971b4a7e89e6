/*
 * Renders fiche statistics for a thesaurus through an Extraction, as XML for response codes 2056
 * and 2058 or as HTML with the statistics transformation for 2057 and 2059; other codes write
 * nothing. Codes 2058 and 2059 also restrict counting to the user's AbregeFiche sorted list, and
 * the others pass a null FicheEligibility.
 */
package fr.belradex.bdfserver.servlets.affichage.contentstreams;

import fr.belradex.bdfserver.managers.transformation.TransformationKey;
import fr.belradex.bdfserver.response.BdfResponseParameters;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.extraction.Extraction;
import net.ixsavex.basedefiches.extraction.MotcleFilter;
import net.ixsavex.basedefiches.extraction.MotcleFilterWrapper;
import net.ixsavex.basedefiches.selection.FicheEligibility;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;

public class StatsThesaurusStream extends AffichageContentStream {

    Thesaurus thesaurus;
    Extraction extraction;
    short contentStreamType;

    public StatsThesaurusStream(BdfResponseParameters contentStreamInit) {
        super(contentStreamInit);
        thesaurus = (Thesaurus) contentStreamInit.getParameter("obj.thesaurus");
        contentStreamType = contentStreamInit.getResponseCode();
        // The same FicheEligibility, possibly null, goes both to the Extraction and to the
        // thesaurus MotcleFilter, so both follow one choice.
        FicheEligibility ficheEligibility = getFicheEligibility(contentStreamType);
        extraction = new Extraction(basedefiches, localisationLists, ficheEligibility);
        MotcleFilter motcleFilter = MotcleFilter.getThesaurusInstance(basedefiches, ficheEligibility);
        MotcleFilterWrapper motcleFilterWrapper = new MotcleFilterWrapper(motcleFilter);
        extraction.setDynamicMotcleFilterWrapper(motcleFilterWrapper);
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        switch (contentStreamType) {
            case 2056:
            // Fall-through pairs each filtered code with its unfiltered counterpart, so the output
            // format depends only on the pair.
            case 2058:
                printXml(response, extraction, thesaurus, null);
                break;
            case 2057:
            case 2059:
                printHtml(response, extraction, thesaurus, TransformationKey.STATTHESAURUS_TRANSFORMATIONKEY);
                break;
        }
    }

    private FicheEligibility getFicheEligibility(short type) {
        FicheEligibility ficheEligibility = null;
        switch (type) {
            case 2058:
            case 2059:
                ficheEligibility = bdfUser.getAbregeFicheSortedList();
                break;
        }
        return ficheEligibility;
    }
}
