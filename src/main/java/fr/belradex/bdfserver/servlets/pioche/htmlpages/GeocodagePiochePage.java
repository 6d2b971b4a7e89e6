/*
 * Renders the geocoding picker page from the "pioche_geocodage" template, answering each
 * placeholder through getText. The constructor takes the corpus, the optional latitude and
 * longitude and the target field from the response parameters. getText then turns them into
 * template text, with the field's key as the caller and its address fields as a quoted list.
 */
package fr.belradex.bdfserver.servlets.pioche.htmlpages;

import fr.belradex.bdfserver.servlets.ServletCommons;
import fr.belradex.bdfserver.servlets.pioche.PiocheResponseParameters;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.util.primitives.DegreDecimal;
import net.ixsavex.util.templates.TemplateSource;
import net.ixsavex.util.templates.TemplatesUtils;

public class GeocodagePiochePage extends PiocheHtmlPage implements TemplateSource {

    Corpus corpus;
    DegreDecimal latDecimal;
    DegreDecimal lonDecimal;
    CorpusField corpusField;

    public GeocodagePiochePage(PiocheResponseParameters piocheResponseParameters) {
        super(piocheResponseParameters);
        corpus = piocheResponseParameters.getCorpus();
        // Latitude and longitude may be absent; getText handles null for both.
        latDecimal = (DegreDecimal) piocheResponseParameters.getParameter("lat");
        lonDecimal = (DegreDecimal) piocheResponseParameters.getParameter("lon");
        corpusField = (CorpusField) piocheResponseParameters.getParameter("field");
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        TemplatesUtils.printTemplate(getPrintWriter(), ServletCommons.getTemplateInputStream("pioche_geocodage"), this);
    }

    public String getText(String key) {
        if (key.equals("TITRE")) {
            return getEscapedLocalization("pioche_title_geocodage", null);
        } else if (key.equals("APPELANT")) {
            return corpusField.getFieldKey().toString();
        } else if (key.equals("LAT")) {
            if (latDecimal != null) {
                return latDecimal.toString();
            } else {
                // A missing coordinate is written as -999 rather than left empty.
                return "-999";
            }
        } else if (key.equals("LON")) {
            if (lonDecimal != null) {
                return lonDecimal.toString();
            } else {
                return "-999";
            }
        } else if (key.equals("APPELANT")) {
            return corpusField.getFieldKey().toString();
        } else if (key.equals("ICONPATH")) {
            return "theme/icons/48x16/";
        } else if (key.equals("FIELDARRAY")) {
            // The field's addressFieldArray option holds the fields whose keys are passed to the
            // page.
            CorpusField[] corpusFieldArray = (CorpusField[]) corpusField.getOption("addressFieldArray");
            if ((corpusFieldArray != null) && (corpusFieldArray.length != 0)) {
                // Builds a comma-separated list of quoted keys: fields keyed a and b give "a","b",
                // with no trailing comma because the separator is added only before the second and
                // later entries.
                StringBuffer buf = new StringBuffer();
                for (int i = 0; i < corpusFieldArray.length; i++) {
                    CorpusField otherCorpusField = corpusFieldArray[i];
                    if (i > 0) {
                        buf.append(',');
                    }
                    buf.append('"');
                    buf.append(otherCorpusField.getFieldKey().toString());
                    buf.append('"');
                }
                return buf.toString();
            } else {
                // With no address fields, a single empty quoted string is returned so the list is
                // never blank.
                return "\"\"";
            }
        } else {
            // Other keys are treated as localization keys.
            return getEscapedLocalization(key, null);
        }
    }

}
