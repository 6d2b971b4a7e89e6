/*
 * Renders the first step of mass indexation: a form posting to the massform page, with a keyword
 * id text field and a select listing every thesaurus. AppelantWriter attaches a picker to the text
 * field, finding it by the element id shared with PiocheParameters. The picker's script file is
 * loaded through getJsUrls. The chosen thesaurus is sent by its subset name.
 */
package fr.belradex.bdfserver.servlets.saisie.htmlpages;

import fr.belradex.bdfserver.servlets.saisie.SaisieResponseParameters;
import fr.belradex.bdfserver.servlets.util.AppelantWriter;
import fr.belradex.bdfserver.servlets.util.PiocheParameters;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.BasedefichesUtils;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.util.html.HTMLAttributes;

public class MassPiochePage extends SaisieHtmlPage {

    public MassPiochePage(SaisieResponseParameters responseParameters) {
        super(responseParameters);
    }

    public void handleResponse(HttpServletResponse response)
            throws IOException {
        initResponse(response);
        start();
        // Any pending message is shown above the title.
        printMessage();
        appendH1("saisie_title_masspioche");
        startPageForm("massform");
        startP();
        printLib("saisie_lib_idmotcle");
        // This id must match the text input's id and the picker's appelant id, or the picker
        // cannot find the field it fills.
        String appelantId = "inputid";
        HTMLAttributes txtAtt = new HTMLAttributes();
        txtAtt.setName("idmtcl");
        txtAtt.setSize("15");
        txtAtt.setId(appelantId);
        appendTextInput(txtAtt);
        AppelantWriter appelantWriter = new AppelantWriter(bdfServer.getBasedefiches(), this, workingLangInteger);
        // These picker settings are handed to printPiocheur together: the JavaScript function
        // name, a limit of 1, category 2 and the parameter name Idths.
        PiocheParameters piocheParameters = new PiocheParameters();
        piocheParameters.setAppelantId(appelantId);
        piocheParameters.setJavascriptFunction("pioche");
        piocheParameters.setLimite(1);
        piocheParameters.setCategory((short) 2);
        piocheParameters.setParam("Idths");
        appelantWriter.printPiocheur(piocheParameters);
        endP();
        startP();
        printLib("saisie_lib_thesaurus");
        // Each option's value is the thesaurus subset name and its label is the thesaurus title in
        // the working language. No option is marked selected, so the browser shows the first one.
        List thesaurusList = Arrays.asList(BasedefichesUtils.getThesaurusArray(basedefiches));
        append("<select id=\"thesaurus\" name=\"");
        append("thesaurus");
        append("\">");
        for (int i = 0; i < thesaurusList.size(); i++) {
            Thesaurus thesaurus = (Thesaurus) thesaurusList.get(i);
            startOption(thesaurus.getSubsetKey().getSubsetName(), false);
            escape(ThesaurusUtils.getThesaurusIntitule(thesaurus, workingLangInteger));
            endOption();
        }
        endSelect();
        endP();
        endForm("global_submit_ok");
        end();
    }

    public String getTitle() {
        return "Masse";
    }

    public String[] getJsUrls() {
        String[] array = {"js/_appelant_pioche.js"};
        return array;
    }


}
