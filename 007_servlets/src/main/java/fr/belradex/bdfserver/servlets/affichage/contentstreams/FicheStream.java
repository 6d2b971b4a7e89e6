package fr.belradex.bdfserver.servlets.affichage.contentstreams;

import fr.belradex.bdfserver.managers.transformation.TransformationKey;
import fr.belradex.bdfserver.managers.transformation.XslTransformerKey;
import fr.belradex.bdfserver.servlets.ServletCommons;
import fr.belradex.bdfserver.servlets.affichage.AffichageResponseParameters;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.extraction.Extraction;

/**
 * Renders a single fiche using templates keyed on its corpus.
 */
public class FicheStream extends AffichageContentStream {

    AbregeFiche abregeFiche;
    Extraction extraction;
    short contentStreamType;
    TransformationKey corpusTransformationKey;

    public FicheStream(AffichageResponseParameters affichageResponseParameters) {
        super(affichageResponseParameters);
        contentStreamType = affichageResponseParameters.getContentStreamType();
        abregeFiche = (AbregeFiche) affichageResponseParameters.getObject();
        extraction = Extraction.newDefaultFicheInstance(basedefiches, localisationLists, null);
        // The transformation key comes from the fiche's corpus subset key, so each corpus resolves
        // its own templates.
        corpusTransformationKey = new TransformationKey(abregeFiche.getCorpus().getSubsetKey());
    }

    public void printResponse(HttpServletResponse reponse) throws IOException {
        switch (contentStreamType) {
            case 11:
                printHtml(reponse, extraction, abregeFiche, corpusTransformationKey);
                break;
            case 12:
                printXml(reponse, extraction, abregeFiche, null);
                break;
            case 13:
                // Type 13 sends XML with a stylesheet instruction. The instruction points at the
                // same XSL key that type 11 applies on the server.
                XslTransformerKey xslTransformerKey = bdfUser.getXslTransformerKey(corpusTransformationKey);
                String stylesheetPath = ServletCommons.getTemplatePath(xslTransformerKey);
                printXml(reponse, extraction, abregeFiche, stylesheetPath);
                break;
            case 14:
                writeStream(reponse, corpusTransformationKey, extraction, abregeFiche);
                break;
        }
    }

}
