/*
 * Renders the confirmation page for setting one field on many fiches. The constructor reads the
 * "fieldkey" parameter and resolves its CorpusField. handleResponse shows the corpus, the field
 * label and the key in brackets, then the list. Each matched fiche gets a hidden "idcorpusarray"
 * id and an input named "<id>_<key>" filled with the parsed new value. Body fields get a text
 * area; other fields first show the current value, rendered by htmlFormWriter through a
 * FichePointeur, and then a large input.
 */
package fr.belradex.bdfserver.servlets.importation.htmlpages;

import fr.belradex.bdfserver.request.writers.HtmlFormWriter;
import fr.belradex.bdfserver.response.ImportationResponseParameters;
import fr.belradex.bdfserver.servlets.importation.MassFieldCommand;
import fr.belradex.bdfserver.servlets.importation.ParseResult;
import fr.belradex.bdfserver.users.BdfUserUtils;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.basedefiches.pointeurs.FichePointeur;

public class MassFieldConfirmPage extends ImportationHtmlPage {

    FieldKey fieldKey;
    CorpusField corpusField;
    protected HtmlFormWriter htmlFormWriter;

    public MassFieldConfirmPage(ImportationResponseParameters responseParameters) {
        super(responseParameters);
        fieldKey = (FieldKey) responseParameters.getParameter("fieldkey");
        corpusField = corpus.getCorpusMetadata().getCorpusFieldByFieldKey(fieldKey);
        htmlFormWriter = new HtmlFormWriter(BdfUserUtils.getFicheItemWriterParameters(bdfUser));
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printTitre("saisie_title_massfieldconfirm");

        startTable();
        printSelectedCorpusRow();

        startRow();
        printLibCells("saisie_lib_fieldkey", false);
        startCell();
        // The label is escaped, but the key in brackets is appended as is.
        escape(corpusField.getLibelleString(workingLangInteger, true));
        space();
        startCode();
        append("[");
        append(fieldKey.toString());
        append("]");
        endCode();
        endCell();
        endRow();

        endTable();

        printMessage();
        printReturn();
        printResultItemList(parseResult.getResultItemList());
        end();
    }

    @Override
    protected String getReturnPageValue() {
        return "massfieldform";
    }
    
    @Override
    protected void addSupplementaryParameters() {
        // Passes the field key through the inherited supplementary-parameter hook, next to the
        // return page value "massfieldform".
        addParameter("fieldkey", fieldKey.toString());
    }
    

    private void printResultItemList(List list) {
        int size = list.size();
        if (size == 0) {
            return;
        }
        String keyString = fieldKey.toString();
        boolean corpsdefiche = fieldKey.ownsToCorpsdefiche();
        // One pointer is reused for all rows, and setCurrent points it at each fiche before its
        // old value is rendered.
        FichePointeur fichePointeur = new FichePointeur(corpus, false);
        printResultItemListTitle("saisie_title_list_fiches", size);
        startPostForm(corpus, MassFieldCommand.getCommandString());
        addExecuteStepParameter();
        // The field key is sent with the form so the execute step knows which field the
        // "<id>_<key>" inputs update.
        addParameter("fieldkey", keyString);
        startUl();
        for (int i = 0; i < size; i++) {
            ParseResult.ResultItem resultItem = (ParseResult.ResultItem) list.get(i);
            AbregeFiche abregeFiche = (AbregeFiche) resultItem.getKeyObject();
            fichePointeur.setCurrent(abregeFiche);
            String idS = String.valueOf(abregeFiche.getIdcorpus());
            // For example, id 42 and key "x" give the input name "42_x".
            String paramName = idS + "_" + keyString;
            startLi();
            startP();
            appendHiddenInput("idcorpusarray", idS);
            escape(BdfUserUtils.getAbregeFicheString(bdfUser, abregeFiche));
            endP();
            startUl();
            // Body fields show no old value, only a 60-column, 4-row text area prefilled with the
            // new value.
            if (corpsdefiche) {
                startP();
                printLib("saisie_lib_newvalue");
                appendBr();
                startTextArea(paramName, 60, 4);
                escape((String) resultItem.getValueObject(), true);
                endTextArea();
                endP();
            } else {
                startP();
                printLib("saisie_lib_oldvalue");
                startCode();
                // The current value is rendered as form text for this field of the pointed fiche,
                // then escaped.
                String value = htmlFormWriter.toString(corpusField, fichePointeur);
                escape(value);
                endCode();
                endP();
                startP();
                printLib("saisie_lib_newvalue");
                appendLargeInput(paramName, (String) resultItem.getValueObject());
                endP();
            }
            endUl();
            endLi();
        }
        endUl();
        endForm("saisie_submit_massconfirm");
    }

}
