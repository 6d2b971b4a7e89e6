/*
 * Fills the geolocation template by acting as the ValueResolver handed to the template printer.
 * TITRE and any unknown name resolve to localized text, and PATH resolves to a fixed relative
 * prefix. CREATION_MARQUEURS resolves to script lines that call GEO_CreateMarqueur once per
 * geolocated fiche in the user's current sorted selection. escapeScriptString prepares fiche
 * titles for embedding in that script.
 */
package fr.belradex.bdfserver.servlets.affichage.htmlpages;

import fr.belradex.bdfserver.response.BdfResponseParameters;
import fr.belradex.bdfserver.servlets.ServletCommons;

import java.io.IOException;
import java.io.InputStream;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.SubsetItemList;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.fiche.FicheItem;
import net.ixsavex.basedefiches.corpus.fiche.Geopoint;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadata;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;
import net.ixsavex.basedefiches.pointeurs.FichePointeurUtils;
import net.ixsavex.basedefiches.selection.AbregeFicheSortedList;
import net.ixsavex.util.templates.TemplatesUtils;
import net.ixsavex.util.text.AccoladeArgument;
import net.ixsavex.util.text.StringUtils;
import net.ixsavex.util.text.ValueResolver;

public class GeolocalisationPage extends AffichageHtmlPage implements ValueResolver {

    public GeolocalisationPage(BdfResponseParameters bdfParameters) {
        super(bdfParameters);
    }

    @Override
    public String getValue(AccoladeArgument arg) {
        String command = arg.getName();
        if (command.equals("TITRE")) {
            return getEscapedLocalization("listefiches_geolocalisation", null);
        } else if (command.equals("PATH")) {
            return "../";
        } else if (command.equals("CREATION_MARQUEURS")) {
            StringBuffer buf = new StringBuffer();
            AbregeFicheSortedList abregeList = bdfUser.getAbregeFicheSortedList();
            int corpusCount = abregeList.getCorpusCount();
            for (int i = 0; i < corpusCount; i++) {
                Corpus corpus = abregeList.getCorpus(i);
                CorpusMetadata metadata = corpus.getCorpusMetadata();
                CorpusField corpusField = metadata.getGeolocalisationField();
                if (corpusField != null) {
                    // The fiche list is fetched by the same index i as getCorpus(i), so both calls
                    // must follow the same corpus order.
                    SubsetItemList list = abregeList.getCorpusAbregeFicheList(i);
                    int length = list.getSubsetItemCount();
                    for (int j = 0; j < length; j++) {
                        AbregeFiche ficheItem = (AbregeFiche) list.getSubsetItem(j);
                        FicheItem geopointObj = (FicheItem) FichePointeurUtils.getValue(ficheItem, corpusField.getFieldKey());
                        // The instanceof test already rejects null; a value of any other item type
                        // produces no marker.
                        if ((geopointObj != null) && (geopointObj instanceof Geopoint)) {
                            Geopoint geopoint = (Geopoint) geopointObj;
                            buf.append("GEO_CreateMarqueur(");
                            buf.append(geopoint.getLatitude().toString());
                            buf.append(",");
                            buf.append(geopoint.getLongitude().toString());
                            buf.append(",\"");
                            // Latitude and longitude go in unquoted as numbers. The fiche title
                            // sits inside a double-quoted script string, so its double quotes,
                            // backslashes, line breaks, control characters and angle brackets are
                            // escaped.
                            buf.append(escapeScriptString(StringUtils.escapeDoubleQuote(CorpusMetadataUtils.getFicheIntituleString(ficheItem, localisationInfo))));
                            buf.append("\");\n");
                        }
                    }
                }
            }
            return buf.toString();
        } else {
            // Any other placeholder name is treated as a localization key.
            return getEscapedLocalization(command, null);
        }
    }

    private static String escapeScriptString(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int k = 0; k < text.length(); k++) {
            char c = text.charAt(k);
            if ((c < 0x20) || (c == '<') || (c == '>') || (c == 0x2028) || (c == 0x2029)) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        // The template is streamed to the response writer, and this page resolves each placeholder
        // through getValue.
        InputStream inputStream = ServletCommons.getTemplateInputStream("affichage_geolocalisation");
        TemplatesUtils.printTemplate(getPrintWriter(), inputStream, this);
    }
}
