package fr.belradex.bdfserver.servlets.importation.htmlpages;

import fr.belradex.bdfserver.response.ImportationResponseParameters;
import fr.belradex.bdfserver.servlets.importation.MassUICommand;
import fr.belradex.bdfserver.servlets.importation.ParseResult;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

/**
 * Confirmation step of the mass change of the interface labels: each key shows its current label
 * and the new one in an input named "key_" followed by the key, as MassUICommand reads them back.
 */
public class MassUIConfirmPage extends ImportationHtmlPage {

    public MassUIConfirmPage(ImportationResponseParameters responseParameters) {
        super(responseParameters);
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printTitre("saisie_title_massuiconfirm");
        startTable();
        printLangRow();
        endTable();
        printMessage();
        printReturn();
        printResultItemList(parseResult.getResultItemList());
        end();
    }

    @Override
    protected String getReturnPageValue() {
        return "massuiform";
    }

    /**
     * The value of each item is {new label, current label}. An empty list prints no form.
     */
    private void printResultItemList(List list) {
        int size = list.size();
        if (size == 0) {
            return;
        }
        printResultItemListTitle("saisie_title_list_keys", size);
        startPostForm(MassUICommand.getCommandString());
        addExecuteStepParameter();
        addLangParameter();
        startTable();
        for (int i = 0; i < size; i++) {
            ParseResult.ResultItem resultItem = (ParseResult.ResultItem) list.get(i);
            String key = (String) resultItem.getKeyObject();
            String[] values = (String[]) resultItem.getValueObject();
            startRow();
            startCell();
            startCode();
            escape(key);
            endCode();
            endCell();
            startCell();
            escape(values[1]);
            endCell();
            startCell();
            appendLargeInput("key_" + key, values[0]);
            endCell();
            endRow();
        }
        endTable();
        endForm("saisie_submit_massconfirm");
    }

}
