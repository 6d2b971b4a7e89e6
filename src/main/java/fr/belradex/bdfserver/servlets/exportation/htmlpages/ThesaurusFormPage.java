/*
 * Renders the form for exporting a thesaurus as a table stream. It shows a two-row table asking
 * for fields and roots, plus an includeroots checkbox. The form is posted with the thesaurus taken
 * from the response parameters to the thesaurus table stream command.
 */
package fr.belradex.bdfserver.servlets.exportation.htmlpages;

import fr.belradex.bdfserver.response.ExportationResponseParameters;
import fr.belradex.bdfserver.servlets.exportation.ThesaurusTableStreamCommand;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.util.html.HTMLAttributes;

/**
 * TableStream sur Thesaurus
 */
public class ThesaurusFormPage extends ExportationHtmlPage {

    Thesaurus thesaurus;

    public ThesaurusFormPage(ExportationResponseParameters responseParameters) {
        super(responseParameters);
        thesaurus = responseParameters.getThesaurus();
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printMessage();
        startH1();
        localize("exportation_title_thesaurustableexport");
        endH1();
        startPostForm(thesaurus, ThesaurusTableStreamCommand.getCommandString());
        startTable();
        startRow();
        printLibCells("exportation_lib_fields", true);
        startCell();
        // Both text inputs start with no preset value, so nothing typed in an earlier request is
        // carried over.
        appendLargeInput("fields", null);
        endCell();
        endRow();
        startRow();
        printLibCells("exportation_lib_roots", true);
        startCell();
        appendMediumInput("roots", null);
        appendBr();
        // The checkbox starts unchecked; when ticked, the browser submits includeroots with value
        // 1, and when left unticked the field is absent from the request.
        HTMLAttributes attr = new HTMLAttributes();
        attr.setName("includeroots");
        attr.setChecked(false);
        attr.setValue("1");
        addCheck(attr, "exportation_lib_includeroots", null);
        endCell();
        endRow();
        endTable();
        endForm("exportation_submit_thesaurustableexport");
        end();
    }

}
