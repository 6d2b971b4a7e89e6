/*
 * Renders the confirmation step of a mass removal: a table with the selected thesaurus, the
 * message and a return link, then a post form listing the parsed motcles. The form goes to
 * MassMotcleRemoveCommand with only the execute step parameter, since a removal needs no
 * destination, and the idths of the boxes still checked.
 */
package fr.belradex.bdfserver.servlets.importation.htmlpages;

import fr.belradex.bdfserver.response.ImportationResponseParameters;
import fr.belradex.bdfserver.servlets.importation.MassMotcleRemoveCommand;
import fr.belradex.bdfserver.servlets.importation.ParseResult;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.thesaurus.Motcle;

/**
 * Confirmation step of the removal of motcles: each motcle gets a checked box "idthslist", so
 * unchecking one keeps it.
 */
public class MassMotcleRemoveConfirmPage extends ImportationHtmlPage {

    public MassMotcleRemoveConfirmPage(ImportationResponseParameters responseParameters) {
        super(responseParameters);
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printTitre("saisie_title_massmotcleremoveconfirm");
        startTable();
        printSelectedThesaurusRow();
        endTable();
        printMessage();
        printReturn();
        printResultItemList(parseResult.getResultItemList());
        end();
    }

    @Override
    protected String getReturnPageValue() {
        // The return link leads back to the first step, where the list was pasted.
        return "massmotcleremoveform";
    }

    /**
     * An empty list prints no form.
     */
    private void printResultItemList(List list) {
        int size = list.size();
        // An empty parse result gives a page without a form, so there is nothing to submit.
        if (size == 0) {
            return;
        }
        printResultItemListTitle("saisie_title_list_motcles", size);
        startPostForm(thesaurus, MassMotcleRemoveCommand.getCommandString());
        // The execute step parameter is added before the list so it is part of the same
        // submission.
        addExecuteStepParameter();
        startUl();
        for (int i = 0; i < size; i++) {
            ParseResult.ResultItem resultItem = (ParseResult.ResultItem) list.get(i);
            Motcle motcle = (Motcle) resultItem.getKeyObject();
            startLi();
            startP();
            // Each box starts checked with the idths as its value; for idths 7 the value sent is
            // "7".
            appendCheckInput(MassMotcleRemoveCommand.IDTHSLIST_PARAMNAME, String.valueOf(motcle.getIdths()), true, null);
            append(" ");
            printMotcle(motcle);
            endP();
            endLi();
        }
        endUl();
        endForm("saisie_submit_massconfirm");
    }

    private void printMotcle(Motcle motcle) {
        // For idths 7, no idalpha and label "Ville", the line reads "7 Ville"; the missing idalpha
        // drops its space. The idalpha and label are escaped, the number is not.
        append(String.valueOf(motcle.getIdths()));
        if (motcle.getIdalpha() != null) {
            append(" ");
            escape(motcle.getIdalpha());
        }
        String libelle = motcle.getLibelleString(workingLangInteger, true);
        if (libelle != null) {
            append(" ");
            escape(libelle);
        }
    }

}
