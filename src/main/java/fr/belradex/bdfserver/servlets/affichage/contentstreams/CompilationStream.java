package fr.belradex.bdfserver.servlets.affichage.contentstreams;

import fr.belradex.bdfserver.managers.transformation.TransformationKey;
import fr.belradex.bdfserver.response.BdfResponseParameters;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.extraction.Extraction;
import net.ixsavex.basedefiches.selection.AbregeFicheSortedList;

/**
 * Renders a sorted list of fiche summaries. Type 2069 gives HTML, 2070 gives plain XML without a
 * stylesheet and 2071 gives the stream output. Any other type writes nothing.
 */
public class CompilationStream extends AffichageContentStream {

    AbregeFicheSortedList abregeFicheSortedList;
    Extraction extraction;
    short contentStreamType;

    public CompilationStream(BdfResponseParameters affichageResponseParameters) {
        super(affichageResponseParameters);
        // The compilation is made of the fiches of the user's current list.
        abregeFicheSortedList = bdfUser.getAbregeFicheSortedList();
        contentStreamType = affichageResponseParameters.getResponseCode();
        extraction = Extraction.newDefaultFicheInstance(basedefiches, localisationLists, null);
    }

    public void handleResponse(HttpServletResponse response) throws IOException {
        switch (contentStreamType) {
            case 2069:
                printHtml(response, extraction, abregeFicheSortedList, TransformationKey.COMPILATION_TRANSFORMATIONKEY);
                break;
            case 2070:
                printXml(response, extraction, abregeFicheSortedList, null);
                break;
            case 2071:
                writeStream(response, TransformationKey.COMPILATION_TRANSFORMATIONKEY, extraction, abregeFicheSortedList);
                break;
        }
    }

}
