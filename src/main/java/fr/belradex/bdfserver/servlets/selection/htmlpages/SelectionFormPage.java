/*
 * Renders the selection form: a toolbar with links to save and load the default selection, a
 * sort-order select, a submit button and the option field sets written by FicheSelectWriter, all
 * inside a form sent to the Change command. The options shown come from the response parameter
 * obj.ficheselectoptions when DefaultCommand supplied it, otherwise from the user's current
 * options.
 */
package fr.belradex.bdfserver.servlets.selection.htmlpages;

import fr.belradex.bdfserver.response.BdfResponseParameters;
import fr.belradex.bdfserver.servlets.selection.ChangeCommand;
import fr.belradex.bdfserver.servlets.util.FicheSelectWriter;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.selection.AbregeFicheSortedList;
import net.ixsavex.basedefiches.selection.FicheSelectOptions;
import net.ixsavex.util.html.HTMLAttributes;

public class SelectionFormPage extends SelectionHtmlPage {

    private FicheSelectOptions ficheSelectOptions;

    public SelectionFormPage(BdfResponseParameters responseParameters) {
        super(responseParameters);
        // Null when no defaults were loaded, hence the fallback below.
        this.ficheSelectOptions = (FicheSelectOptions) responseParameters.getParameter("obj.ficheselectoptions");
        if (ficheSelectOptions == null) {
            this.ficheSelectOptions = bdfUser.getFicheSelectOptions();
        }
    }

    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        startP("ToolBarLinks");
        // Both values match DefaultCommand's page constants; each link points at Selection with
        // that page parameter.
        printPageLink("setdefault", "selection_link_default_save");
        space();
        printPageLink("defaultselect", "selection_link_default_load");
        endP();
        appendH1("selection_title_selection");
        // Submits to the command string Change, with Liste as the form's target.
        startTargettedForm(ChangeCommand.getCommandString(), "Liste");
        startP("Prg_Submit");
        printHtmlSelectOrdreTri();
        space();
        addSubmit("selection_submit_selection", false);
        endP();
        FicheSelectWriter ficheSelectWriter = new FicheSelectWriter(bdfServer, this, workingLangInteger);
        ficheSelectWriter.setFicheSelectOptions(ficheSelectOptions);
        ficheSelectWriter.setBdfUser(bdfUser);
        ficheSelectWriter.printFieldSets();
        ficheSelectWriter.printSeparator();
        endForm();
        end();
    }

    private void printPageLink(String value, String libelleCode) {
        // The label is localised once and used as both the title and the alt text of the icon.
        HTMLAttributes attr = get32pxIconAttributes(libelleCode);
        String libelle = getLocalization(libelleCode);
        attr.setTitle(libelle);
        attr.setAlt(libelle);
        startA("Selection?page=" + value);
        appendImg(attr);
        endA();
    }

    private void printHtmlSelectOrdreTri() {
        localize("selection_ordretri");
        // This name is the parameter ChangeCommand.getSortType reads.
        startSelect("ordre-tri");
        // The user's current sort type decides which of the four options is marked selected.
        short type = bdfUser.getAbregeFicheSortType();
        printOptionTri((short) 1, type);
        printOptionTri((short) 2, type);
        printOptionTri((short) 3, type);
        printOptionTri((short) 4, type);
        endSelect();
    }

    private void printOptionTri(short sortType, short compType) {
        // For type 3 the option value is typeToString(3), and its label key is selection_tri_
        // followed by that same string.
        String tri = AbregeFicheSortedList.typeToString(sortType);
        boolean bool = (sortType == compType);
        appendOption(tri, bool, "selection_tri_" + tri);
    }

}
