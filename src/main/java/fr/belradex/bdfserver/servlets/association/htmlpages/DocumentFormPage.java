/*
 * Builds the edit page for one document. The page holds a rename form, an upload form for new
 * versions, and a version-removal form shown only when the document has more than one version. A
 * delete form is shown only when the document has no association. Every form posts the document
 * and the optional record to its command. The title block links back either to the index or to the
 * record's page.
 */
package fr.belradex.bdfserver.servlets.association.htmlpages;

import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.response.AssociationResponseParameters;
import fr.belradex.bdfserver.servlets.association.BasenameCommand;
import fr.belradex.bdfserver.servlets.association.DocumentRemoveCommand;
import fr.belradex.bdfserver.servlets.association.VersionRemoveCommand;
import fr.belradex.bdfserver.servlets.association.VersionUpdateCommand;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.association.Version;
import net.ixsavex.basedefiches.croisement.CroisementUtils;
import net.ixsavex.util.html.HTMLUtils;

public class DocumentFormPage extends AssociationHtmlPage {

    public DocumentFormPage(AssociationResponseParameters responseParameters) {
        super(responseParameters);
    }


    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printTitre();
        appendHr();
        // The basename field is prefilled with the current basename.
        startInLineForm(document, BasenameCommand.getCommandString(), abregeFiche);
        printLib("association_lib_basename");
        appendMediumInput("basename", document.getBasename());
        endInLineForm("association_submit_basename");
        printVersionUpdate();
        // With a single version the removal form is hidden, so the last version cannot be removed
        // from this page.
        if (document.getVersionCount() > 1) {
            printVersionRemove();
        }
        // Deleting the document is offered only while CroisementUtils reports no association for
        // it.
        if (!CroisementUtils.hasAssociation(document)) {
            printDocumentDelete();
        }
        end();
    }


    void printVersionUpdate() {
        appendHr();
        appendH2("association_title_versionupdate");
        startMultiPartForm(document, VersionUpdateCommand.getCommandString(), abregeFiche);
        appendP(null, "association_lib_upload");
        startP();
        // The field name is the command's own constant, so VersionUpdateCommand finds the uploaded
        // file.
        HTMLUtils.printFileInput(pw, VersionUpdateCommand.VERSIONFILE_PARAMNAME, "", 75);
        endP();
        endForm("association_submit_upload");
    }


    void printDocumentDelete() {
        appendHr();
        appendH2("association_title_documentremove");
        startForm(document, DocumentRemoveCommand.getCommandString(), abregeFiche);
        // DocumentRemoveCommand checks this password with RequestUtils.checkConfirmPassword before
        // removing anything.
        printConfirmPassword();
        endFormWithConfirm("association_submit_documentremove");
    }


    void printVersionRemove() {
        appendHr();
        appendH2("association_title_versionremove");
        startP();
        startForm(document, VersionRemoveCommand.getCommandString(), abregeFiche);
        printLib("association_lib_versionremove");
        startSelect(VersionRemoveCommand.VERSION_PARAMNAME);
        // The empty, preselected option sends an empty value, which VersionRemoveCommand accepts
        // without removing anything.
        startOption("", true);
        space();
        endOption();
        for (int i = 0; i < document.getVersionCount(); i++) {
            Version version = document.getVersion(i);
            String extension = version.getVersionName().getExtension();
            // The option value is the bare extension and the label adds a dot. For example,
            // extension "pdf" shows ".pdf" and sends "pdf", which getVersionByExtension looks up.
            startOption(extension, false);
            append(".");
            append(extension);
            endOption();
        }
        endSelect();
        endP();
        endForm("association_submit_versionremove");
    }


    void printTitre() {
        startP("ToolBarLinks");
        // Without a record the link goes to the association index; otherwise it goes back to the
        // record's page.
        if (abregeFiche == null) {
            appendA("Association", "association_title_index");
        } else {
            appendA("Association?" + RequestUtils.toParameterString(abregeFiche), "association_link_backassociation");
        }
        endP();
        startH1();
        append(document.getBasename());
        space();
        RequestUtils.printDocument(pw, document, formatLocale, true);
        endH1();
        // Done or error messages from the command appear right under the title.
        printMessage();
    }

}
