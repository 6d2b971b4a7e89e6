/*
 * Renders the keyword picker page with the shared "pioche" template, answering placeholders
 * through getText. The constructor keeps the thesaurus subset list and the request's extra
 * parameter. getVariables turns these two values into script variables, and the title names the
 * thesaurus when exactly one is listed. Unhandled keys fall back to escaped localization.
 */
package fr.belradex.bdfserver.servlets.pioche.htmlpages;

import fr.belradex.bdfserver.servlets.ServletCommons;
import fr.belradex.bdfserver.servlets.pioche.PiocheResponseParameters;
import fr.belradex.bdfserver.servlets.util.AppelantWriter;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.util.templates.TemplateSource;
import net.ixsavex.util.templates.TemplatesUtils;
import net.ixsavex.util.text.StringUtils;

public class MotclePiochePage extends PiocheHtmlPage implements TemplateSource {

    List thesaurusList;
    String param;

    public MotclePiochePage(PiocheResponseParameters piocheResponseParameters) {
        super(piocheResponseParameters);
        thesaurusList = piocheResponseParameters.getSubsetList();
        // The extra parameter is read as a String; only the value Idths changes the output.
        param = (String) piocheResponseParameters.getParam();
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        TemplatesUtils.printTemplate(getPrintWriter(), ServletCommons.getTemplateInputStream("pioche"), this);
    }

    public String getText(String key) {
        if (key.equals("CATEGORY")) {
            return SubsetKey.categoryToString((short) 2);
        } else if (key.equals("SUBSETS")) {
            return AppelantWriter.getSubsetsString(thesaurusList);
        } else if (key.equals("APPELANT")) {
            return piocheResponseParameters.getAppelant();
        } else if (key.equals("LIMITE")) {
            return String.valueOf(piocheResponseParameters.getLimite());
        } else if (key.equals("JAVASCRIPT")) {
            return "pioche_motcle";
        } else if (key.equals("VARIABLES")) {
            return getVariables();
        } else if (key.equals("SELECTSIZE")) {
            return getSelectSize();
        } else if (key.equals("TITRE")) {
            // A null list and a list of any size other than one both fall back to the generic
            // title.
            if (thesaurusList != null) {
                if (thesaurusList.size() == 1) {
                    // With exactly one thesaurus, its label in the working language is passed as
                    // the argument of the single-thesaurus title message.
                    Thesaurus thesaurus = (Thesaurus) thesaurusList.get(0);
                    return getEscapedLocalization("pioche_title_motcle_one", ThesaurusUtils.getThesaurusIntitule(thesaurus, workingLangInteger));
                } else {
                    return getEscapedLocalization("pioche_title_motcle", null);
                }
            } else {
                return getEscapedLocalization("pioche_title_motcle", null);
            }
        } else if (key.equals("NORESULT")) {
            return StringUtils.escapeDoubleQuote(getLocalization("pioche_info_aucunresultat"));
        } else {
            return getEscapedLocalization(key, null);
        }
    }

    /**
     * Emits getidths, true only when param equals Idths (case-sensitive), then one, true only for
     * a single thesaurus. For example, param Idths with one thesaurus gives "var getidths =
     * true;\nvar one=true;\n".
     */
    private String getVariables() {
        StringBuffer buf = new StringBuffer();
        if ((param != null) && (param.equals("Idths"))) {
            buf.append("var getidths = true;\n");
        } else {
            buf.append("var getidths = false;\n");
        }
        buf.append("var one=");
        if (thesaurusList != null) {
            if (thesaurusList.size() == 1) {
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
