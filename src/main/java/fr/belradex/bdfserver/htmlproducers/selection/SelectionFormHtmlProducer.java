/*
 * Wraps a SelectionFormPage in the command page frame. writeHtml keeps the writer, and printHtml
 * hands that writer to the page so that its form is written inside the frame. The page's response
 * parameters get the user's default select options only when the selection name is "default".
 */
package fr.belradex.bdfserver.htmlproducers.selection;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.html.CommandHtmlProducer;
import fr.belradex.bdfserver.response.BdfResponseParameters;
import fr.belradex.bdfserver.servlets.selection.htmlpages.SelectionFormPage;
import fr.belradex.bdfserver.users.BdfUser;

import java.io.PrintWriter;

/**
 * The fiche selection form (page selection-form): the form of SelectionFormPage, on the current
 * selection of the user, or on the default selection when selectionName is "default".
 */
public class SelectionFormHtmlProducer extends CommandHtmlProducer {

    public final static String DEFAULT_SELECTIONNAME = "default";
    private final SelectionFormPage selectionFormPage;
    /**
     * Set by writeHtml; printHtml has a writer only when it runs during writeHtml.
     */
    private PrintWriter pw;

    public SelectionFormHtmlProducer(BdfContext bdfContext, BdfUser bdfUser, String selectionName) {
        BdfResponseParameters responseParameters = new BdfResponseParameters(bdfContext.getBdfServer(), bdfUser);
        // The constant comes first, so a null selectionName simply skips the branch.
        if (DEFAULT_SELECTIONNAME.equals(selectionName)) {
            responseParameters.putParameter("obj.ficheselectoptions", bdfUser.getDefaultFicheSelectOptions());
        }
        this.selectionFormPage = new SelectionFormPage(responseParameters);
    }

    @Override
    public void writeHtml(PrintWriter pw) {
        // Stored before super.writeHtml so that printHtml, reached during that call, finds it.
        this.pw = pw;
        super.writeHtml(pw);
    }

    @Override
    public void printHtml() {
        selectionFormPage.writeHtml(pw);
    }

}
