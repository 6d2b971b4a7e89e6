/*
 * Renders one fiche summary in the form chosen by the response code: 2051 as HTML through the
 * corpus's XSL transformation, 2052 as bare XML, 2053 as XML with a stylesheet instruction, and
 * 2054 through a stream transformer. Any other code writes nothing.
 */
package fr.belradex.bdfserver.servlets.affichage.contentstreams;

import fr.belradex.bdfserver.managers.transformation.TransformationKey;
import fr.belradex.bdfserver.managers.transformation.XslTransformerKey;
import fr.belradex.bdfserver.servlets.ServletCommons;
import fr.belradex.bdfserver.response.BdfResponseParameters;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.extraction.Extraction;

public class FicheStream extends AffichageContentStream {

    AbregeFiche abregeFiche;
    Extraction extraction;
    short contentStreamType;
    TransformationKey corpusTransformationKey;

    public FicheStream(BdfResponseParameters affichageResponseParameters) {
        super(affichageResponseParameters);
        contentStreamType = affichageResponseParameters.getResponseCode();
        // The summary parameter must be set, because the constructor dereferences it below to find
        // its corpus.
        abregeFiche = (AbregeFiche) affichageResponseParameters.getParameter(BdfResponseParameters.ABREGEFICHE_OBJ);
        extraction = Extraction.newDefaultFicheInstance(basedefiches, localisationLists, null);
        // The key comes from the fiche's corpus subset key, so the HTML, stylesheet and stream
        // outputs all use the transformations of that corpus.
        corpusTransformationKey = new TransformationKey(abregeFiche.getCorpus().getSubsetKey());
    }

    public void handleResponse(HttpServletResponse reponse) throws IOException {
        switch (contentStreamType) {
            case 2051:
                printHtml(reponse, extraction, abregeFiche, corpusTransformationKey);
                break;
            case 2052:
                printXml(reponse, extraction, abregeFiche, null);
                break;
            case 2053:
                // Type 2053 sends XML with a stylesheet instruction. The instruction points at the
                // same XSL key that type 2051 applies on the server.
                XslTransformerKey xslTransformerKey = bdfUser.getXslTransformerKey(corpusTransformationKey);
                // The template path is resolved from the user's key, and printXml then prefixes it
                // with "../".
                String stylesheetPath = ServletCommons.getTemplatePath(xslTransformerKey);
                printXml(reponse, extraction, abregeFiche, stylesheetPath);
                break;
            case 2054:
                writeStream(reponse, corpusTransformationKey, extraction, abregeFiche);
                break;
        }
    }

}
