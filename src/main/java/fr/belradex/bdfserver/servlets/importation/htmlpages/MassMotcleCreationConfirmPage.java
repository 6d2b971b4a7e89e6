/*
 * Renders the confirmation of a motcle creation: the selected thesaurus, the message and a return
 * link, then a table form posted to MassMotcleCreationCommand. Each ParseResult item carries a
 * CreationValue with the id, parent id and labels of one motcle. All of these go into hidden
 * inputs, so the page shows the values but cannot change them.
 */
package fr.belradex.bdfserver.servlets.importation.htmlpages;

import fr.belradex.bdfserver.response.ImportationResponseParameters;
import fr.belradex.bdfserver.servlets.importation.MassMotcleCreationCommand;
import fr.belradex.bdfserver.servlets.importation.ParseResult;

import java.io.IOException;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.util.collections.LinkedIntHashMap;
import net.ixsavex.util.langinteger.LangInteger;

/**
 * Confirmation step of the creation of motcles: one row per motcle to create, numbered from 0,
 * with the inputs that MassMotcleCreationCommand reads back: "<n>_idalpha" and
 * "<n>_parent_idalpha" for an idalpha thesaurus, "<n>_idths" and "<n>_parent_idths" otherwise,
 * then "<n>_lib" for a babelien thesaurus or "<n>_lib_<lang>" for each label.
 */
public class MassMotcleCreationConfirmPage extends ImportationHtmlPage {

    public MassMotcleCreationConfirmPage(ImportationResponseParameters responseParameters) {
        super(responseParameters);
    }

    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printTitre("saisie_title_massmotclecreationconfirm");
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
        return "massmotclecreationform";
    }

    /**
     * An empty list prints no form.
     */
    private void printResultItemList(List list) {
        int size = list.size();
        if (size == 0) {
            return;
        }
        // The thesaurus type picks one naming for every row: in an idalpha thesaurus, row 2 sends
        // "2_idalpha" and "2_parent_idalpha".
        boolean idalpha = ThesaurusUtils.isIdalphaType(thesaurus);
        String idName = (idalpha) ? "idalpha" : "idths";
        printResultItemListTitle("saisie_title_list_motcles", size);
        startPostForm(thesaurus, MassMotcleCreationCommand.getCommandString());
        addExecuteStepParameter();
        startTable();
        for (int i = 0; i < size; i++) {
            ParseResult.ResultItem resultItem = (ParseResult.ResultItem) list.get(i);
            MassMotcleCreationCommand.CreationValue creationValue = (MassMotcleCreationCommand.CreationValue) resultItem.getValueObject();
            // The prefix follows the list position, not any id, so the third item gets "2_".
            String prefix = i + "_";
            startRow();
            // A null id or parent id leaves its cell empty and sends no field.
            printValueCell(prefix + idName, creationValue.getIdObject());
            printValueCell(prefix + "parent_" + idName, creationValue.getParentIdObject());
            startCell();
            LinkedIntHashMap libMap = creationValue.getLibMap();
            // A label map takes precedence over the single label. Each language gives a field such
            // as "0_lib_" followed by LangInteger.toString(lang), shown as the code and then the
            // label. With neither a map nor a label, the cell stays empty and no label field is
            // sent.
            if (libMap != null) {
                for (int j = 0; j < libMap.size(); j++) {
                    int lang = libMap.getKeyAt(j);
                    String libelle = (String) libMap.getValueAt(j);
                    appendHiddenInput(prefix + "lib_" + LangInteger.toString(lang), libelle);
                    startCode();
                    append(LangInteger.toString(lang));
                    endCode();
                    append(" ");
                    escape(libelle);
                    appendBr();
                }
            } else if (creationValue.getLib() != null) {
                appendHiddenInput(prefix + "lib", creationValue.getLib());
                escape(creationValue.getLib());
            }
            endCell();
            endRow();
        }
        endTable();
        endForm("saisie_submit_massconfirm");
    }

    /**
     * The shown text and the hidden value both come from one toString call, so the page shows
     * exactly what is sent.
     */
    private void printValueCell(String name, Object value) {
        startCell();
        if (value != null) {
            String s = value.toString();
            appendHiddenInput(name, s);
            escape(s);
        }
        endCell();
    }

}
