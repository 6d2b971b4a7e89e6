/*
 * Builds the page for removing one field from the corpus, posting the choice to FieldRemoveCommand
 * along with a password confirmation. The constructor computes the hidden form parameters once,
 * and handleResponse reuses them inside the command box. The title is always written, but the box
 * only appears when the metadata reports at least one removable field. In that box, a select named
 * "fieldkey" opens with a blank "---" choice, followed by the subtitle and texte keys when
 * present, then the propriete, annexe and information field keys in that order.
 */
package fr.belradex.bdfserver.servlets.corpus.htmlpages;

import fr.belradex.bdfserver.response.CorpusResponseParameters;
import fr.belradex.bdfserver.servlets.corpus.FieldRemoveCommand;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;
import net.ixsavex.basedefiches.corpus.metadata.FieldKey;
import net.ixsavex.util.html.HTMLAttributes;

public class FieldRemovePage extends CorpusHtmlPage {

    /**
     * The empty map is replaced in the constructor, so handleResponse always sees the map built
     * from the corpus.
     */
    private Map hiddenParameterMap = new HashMap();

    public FieldRemovePage(CorpusResponseParameters responseParameters) {
        super(responseParameters);
        // These parameters are carried as hidden inputs by the command box opened in
        // handleResponse.
        hiddenParameterMap = getHiddenParameterMap(corpus);
        allowsTest();
    }

    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printTitre();
        // With no removable field, the page holds only the title between start and end, with no
        // form at all.
        if (CorpusMetadataUtils.containsRemoveableField(corpusMetadata)) {
            checkCommandBoxStyle(FieldRemoveCommand.getCommandKey());
            startCommandBox(FieldRemoveCommand.getCommandString(), FieldRemoveCommand.getCommandKey(), hiddenParameterMap);
            startP();
            printLib("corpus_lib_fieldremove");
            startSelect("fieldkey");
            {
                // The blank, preselected option means the form sends an empty fieldkey unless the
                // user explicitly picks a field.
                HTMLAttributes attr = new HTMLAttributes();
                attr.setValue("");
                attr.setSelected(true);
                startOption(attr);
                append("---");
                endOption();
            }
            // Subtitle and texte are optional special fields, so they are offered only when the
            // corpus actually has them.
            if (CorpusMetadataUtils.hasSoustitreField(corpusMetadata)) {
                printFieldKeyOption(FieldKey.SOUSTITRE);
            }
            if (CorpusMetadataUtils.hasTexteField(corpusMetadata)) {
                printFieldKeyOption(FieldKey.TEXTE);
            }
            printFieldKeyOptionList(corpusMetadata.getProprieteFieldList());
            printFieldKeyOptionList(corpusMetadata.getAnnexeFieldList());
            printFieldKeyOptionList(corpusMetadata.getInformationFieldList());
            endSelect();
            endP();
            printConfirmPassword();
            endCommandBox("corpus_submit_fieldremove");
        }
        end();
    }

    /**
     * Every element is cast to CorpusField, so a list holding anything else throws
     * ClassCastException partway through the select.
     */
    private void printFieldKeyOptionList(List list) {
        Iterator it = list.iterator();
        while (it.hasNext()) {
            CorpusField corpusField = (CorpusField) it.next();
            printFieldKeyOption(corpusField.getFieldKey());
        }
    }


    private void printFieldKeyOption(FieldKey fieldKey) {
        // The option value is the key's toString form, which is what the command receives as
        // fieldkey; the option is never preselected.
        appendOption(fieldKey.toString(), false);
    }

}
