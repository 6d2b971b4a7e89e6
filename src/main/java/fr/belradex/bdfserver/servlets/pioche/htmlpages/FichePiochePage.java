/*
 * Renders the fiche picker page by filling the shared "pioche" template, which asks this object
 * for each placeholder's text through getText. The constructor takes the corpus subset list, the
 * base and the user's remembered current corpus from the response parameters. handleResponse then
 * prepares the response and streams the template. Keys not handled here fall back to escaped
 * localized strings, so the template can use message keys directly as placeholders.
 */
package fr.belradex.bdfserver.servlets.pioche.htmlpages;

import fr.belradex.bdfserver.servlets.ServletCommons;
import fr.belradex.bdfserver.servlets.pioche.PiocheResponseParameters;
import fr.belradex.bdfserver.servlets.util.AppelantWriter;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.util.templates.TemplateSource;
import net.ixsavex.util.templates.TemplatesUtils;
import net.ixsavex.util.text.StringUtils;

public class FichePiochePage extends PiocheHtmlPage implements TemplateSource {

    List corpusList;
    Basedefiches basedefiches;
    SubsetKey currentCorpusKey = null;

    public FichePiochePage(PiocheResponseParameters piocheResponseParameters) {
        super(piocheResponseParameters);
        corpusList = piocheResponseParameters.getSubsetList();
        basedefiches = piocheResponseParameters.getBdfServer().getBasedefiches();
        // The saved string becomes a corpus-category subset key; when the user has none saved,
        // currentCorpusKey stays null.
        String currentString = (String) piocheResponseParameters.getBdfUser().getParameterValue("fichepioche.currentcorpus");
        if (currentString != null) {
            currentCorpusKey = SubsetKey.build(SubsetKey.CATEGORY_CORPUS, currentString);
        }
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        // The response is prepared before getPrintWriter is used to write the template.
        initResponse(response);
        TemplatesUtils.printTemplate(getPrintWriter(), ServletCommons.getTemplateInputStream("pioche"), this);
    }

    public String getText(String key) {
        if (key.equals("CATEGORY")) {
            return SubsetKey.categoryToString((short) 1);
        } else if (key.equals("SUBSETS")) {
            return AppelantWriter.getSubsetsString(corpusList);
        } else if (key.equals("APPELANT")) {
            return piocheResponseParameters.getAppelant();
        } else if (key.equals("LIMITE")) {
            return String.valueOf(piocheResponseParameters.getLimite());
        } else if (key.equals("JAVASCRIPT")) {
            return "pioche_fiche";
        } else if (key.equals("NORESULT")) {
            // Escaped for double quotes so the message can sit inside a double-quoted string in
            // the page.
            return StringUtils.escapeDoubleQuote(getLocalization("pioche_info_aucunresultat"));
        } else if (key.equals("VARIABLES")) {
            return getVariables();
        } else if (key.equals("SELECTSIZE")) {
            return getSelectSize();
        } else if (key.equals("TITRE")) {
            return getEscapedLocalization("pioche_title_fiche", null);
        } else {
            // Any other key is looked up as a localization key with no argument and escaped.
            return getEscapedLocalization(key, null);
        }
    }

    /**
     * Emits one script assignment in which one is true only when the list holds exactly one
     * corpus. A null, empty or multi-corpus list gives "var one=false;\n"; a single corpus gives
     * "var one=true;\n".
     */
    private String getVariables() {
        StringBuffer buf = new StringBuffer();
        buf.append("var one=");
        if (corpusList != null) {
            if (corpusList.size() == 1) {
                buf.append("true");
            } else {
                buf.append("false");
            }
        } else {
            buf.append("false");
        }
        buf.append(";\n");
        return buf.toString();
    }

}
