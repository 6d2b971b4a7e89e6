/*
 * Renders the form that creates a new motcle and posts it to NVIdthsCommand. For a babelien
 * thesaurus it shows one libelle area, mtcl_lib, plus mtcl_lgpref prefilled with the working
 * language. Other thesauri get one area per authorized language, named mtcl_lib_<lang>, with vo
 * checkboxes only when several languages exist.
 */
package fr.belradex.bdfserver.servlets.thesaurus.htmlpages;

import fr.belradex.bdfserver.servlets.thesaurus.NVIdthsCommand;
import fr.belradex.bdfserver.response.ThesaurusResponseParameters;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.util.html.HTMLAttributes;
import net.ixsavex.util.langinteger.LangInteger;

public class NvIdthsPage extends ThesaurusHtmlPage {

    public NvIdthsPage(ThesaurusResponseParameters responseParameters) {
        super(responseParameters);
    }

    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        startThesaurusForm(NVIdthsCommand.getCommandString(), false);
        if (ThesaurusUtils.isBabelienType(thesaurus)) {
            startP();
            localize("thesaurus_frm_titrenvidths");
            endP();
            startP();
            startTextArea("mtcl_lib", 50, 3);
            endTextArea();
            appendBr();
            localize("thesaurus_frm_languemtcl");
            appendSmallInput("mtcl_lgpref", LangInteger.toString(workingLangInteger));
            endP();
        } else {
            // One attribute set is reused for every checkbox. All boxes are named mtcl_volib and
            // start checked, and only the value changes per row.
            HTMLAttributes att = new HTMLAttributes();
            att.setName("mtcl_volib");
            att.setChecked(true);
            int array[] = thesaurus.getThesaurusMetadata().getAuthorizedLangIntegerArray();
            int length = array.length;
            startP();
            // Fewer than two languages selects the singular heading, and two or more select the
            // plural one.
            localize(((length < 2) ? "thesaurus_frm_titrenvidths" : "thesaurus_frm_titrenvidthss"));
            endP();
            startTable();
            for (int i = 0; i < length; i++) {
                String lang = LangInteger.toString(array[i]);
                startRow();
                startCellWithTopAlign();
                append(lang);
                append(" : ");
                endCell();
                startCell();
                startTextArea("mtcl_lib_" + lang, 50, 3);
                endTextArea();
                // With "fr" and "en", for example, each row gets a checkbox valued by its own
                // language, and a single-language thesaurus shows none.
                if (length > 1) {
                    att.setValue(lang);
                    addCheck(att, "thesaurus_frm_titrevo", null);
                }
                endCell();
                endRow();
            }
            endTable();
        }
        endForm("thesaurus_frm_modifiernvidths");
        end();
    }
}
