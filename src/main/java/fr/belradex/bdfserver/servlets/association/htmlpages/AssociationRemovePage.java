/*
 * Asks for confirmation before removing the association between a record and a document. It prints
 * a back link to the record's page and a table naming the record and the document. A form then
 * posts both objects to AssociationRemoveCommand. A checkbox that also removes the document is
 * added only when CroisementUtils.isUniqueCroisement accepts the pair.
 */
package fr.belradex.bdfserver.servlets.association.htmlpages;

import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.servlets.association.AssociationRemoveCommand;
import fr.belradex.bdfserver.response.AssociationResponseParameters;
import fr.belradex.bdfserver.users.BdfUserUtils;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.croisement.CroisementUtils;
import net.ixsavex.util.html.HTMLAttributes;

public class AssociationRemovePage extends AssociationHtmlPage {

    public AssociationRemovePage(AssociationResponseParameters responseParameters) {
        super(responseParameters);
    }


    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        startP("ToolBarLinks");
        // The back link carries only the record parameters, which DefaultCommand turns into the
        // record's association page.
        String href = "Association?" + RequestUtils.toParameterString(abregeFiche);
        appendA(href, "association_link_backassociation");
        endP();
        appendH1("association_title_associationremove");
        startTable();
        startRow();
        printLibCells("global_type_fiche", false);
        startCell();
        // The record label is escaped, while the basename below is appended as is.
        escape(BdfUserUtils.getAbregeFicheString(bdfUser, abregeFiche));
        endCell();
        endRow();
        startRow();
        printLibCells("global_type_document", false);
        startCell();
        append(document.getBasename());
        space();
        RequestUtils.printDocument(pw, document, formatLocale, true);
        endCell();
        endRow();
        endTable();
        startForm(document, AssociationRemoveCommand.getCommandString(), abregeFiche);
        // Without this check the form offers only the association removal.
        if (CroisementUtils.isUniqueCroisement(abregeFiche, document)) {
            printDocumentRemove();
        }
        endForm("association_submit_associationremove");
        end();
    }


    /**
     * The checkbox is named "documentremove" with value "1" and is ticked by default. The form
     * therefore sends documentremove=1 unless the user unticks it. The label is localised with the
     * basename.
     */
    private void printDocumentRemove() {
        startP();
        HTMLAttributes att = new HTMLAttributes();
        att.setName("documentremove");
        att.setValue("1");
        att.setChecked(true);
        addCheck(att, getLocalization("association_lib_documentremove", document.getBasename()), null);
        endP();
    }

}
