/*
 * Renders the confirmation step of a mass move: a table naming the selected thesaurus and the
 * destination, the message and a return link, then a post form listing the motcles found by the
 * parse. The form posts to MassMotcleMoveCommand with the execute step and destination parameters,
 * so only the boxes still checked come back as idths values.
 */
package fr.belradex.bdfserver.servlets.importation.htmlpages;

import fr.belradex.bdfserver.response.ImportationResponseParameters;
import fr.belradex.bdfserver.servlets.importation.MassMotcleMoveCommand;
import fr.belradex.bdfserver.servlets.importation.ParseResult;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.thesaurus.Motcle;

/**
 * Confirmation step of the move of motcles: each motcle gets a checked box "idthslist", so
 * unchecking one keeps it where it is.
 */
public class MassMotcleMoveConfirmPage extends ImportationHtmlPage {

    public MassMotcleMoveConfirmPage(ImportationResponseParameters responseParameters) {
        super(responseParameters);
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printTitre("saisie_title_massmotclemoveconfirm");
        startTable();
        printSelectedThesaurusRow();
        // otherThesaurus is an inherited field; addOtherThesaurusParameter sends the same
        // destination back with the form.
        printThesaurusDestinationIntituleRow(otherThesaurus);
        endTable();
        printMessage();
        printReturn();
        printResultItemList(parseResult.getResultItemList());
        end();
    }

    @Override
    protected String getReturnPageValue() {
        return "massmotclemoveform";
    }

    /**
     * An empty list prints no form.
     */
    private void printResultItemList(List list) {
        int size = list.size();
        // Returning before the title leaves only the message and the return link, so nothing can
        // be confirmed.
        if (size == 0) {
            return;
        }
        printResultItemListTitle("saisie_title_list_motcles", size);
        startPostForm(thesaurus, MassMotcleMoveCommand.getCommandString());
        // Both hidden parameters go inside the form, before the list, so they are submitted
        // together with the boxes.
        addExecuteStepParameter();
        addOtherThesaurusParameter();
        startUl();
        for (int i = 0; i < size; i++) {
            ParseResult.ResultItem resultItem = (ParseResult.ResultItem) list.get(i);
            Motcle motcle = (Motcle) resultItem.getKeyObject();
            startLi();
            startP();
            // The box starts checked and carries the idths as its value, so idths 12 sends "12".
            appendCheckInput(MassMotcleMoveCommand.IDTHSLIST_PARAMNAME, String.valueOf(motcle.getIdths()), true, null);
            append(" ");
            printMotcle(motcle);
            endP();
            endLi();
        }
        endUl();
        endForm("saisie_submit_massconfirm");
    }

    private void printMotcle(Motcle motcle) {
        // For idths 12, idalpha "A3" and label "Gare", the line reads "12 A3 Gare". A null idalpha
        // or label is left out with its space.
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
