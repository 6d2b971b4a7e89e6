package fr.belradex.bdfserver.servlets.affichage.contentstreams;

import fr.belradex.bdfserver.managers.transformation.TransformationKey;
import fr.belradex.bdfserver.servlets.affichage.AffichageResponseParameters;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.extraction.Extraction;
import net.ixsavex.basedefiches.selection.AbregeFicheSortedList;

/**
 * Renders a sorted list of fiche summaries. Type 41 gives HTML, 42 gives plain XML without a
 * stylesheet and 43 gives the stream output. Any other type writes nothing.
 */
public class CompilationStream extends AffichageContentStream {

    AbregeFicheSortedList abregeFicheSortedList;
    Extraction extraction;
    short contentStreamType;

    public CompilationStream(AffichageResponseParameters affichageResponseParameters) {
        super(affichageResponseParameters);
        // The parameters' object must be an AbregeFicheSortedList or the cast fails at
        // construction.
        abregeFicheSortedList = (AbregeFicheSortedList) affichageResponseParameters.getObject();
        contentStreamType = affichageResponseParameters.getContentStreamType();
        extraction = Extraction.newDefaultFicheInstance(basedefiches, localisationLists, null);
    }

    public void printResponse(HttpServletResponse response) throws IOException {
        switch (contentStreamType) {
            case 41:
                printHtml(response, extraction, abregeFicheSortedList, TransformationKey.COMPILATION_TRANSFORMATIONKEY);
                break;
            case 42:
                printXml(response, extraction, abregeFicheSortedList, null);
                break;
            case 43:
                writeStream(response, TransformationKey.COMPILATION_TRANSFORMATIONKEY, extraction, abregeFicheSortedList);
                break;
        }
    }

}
