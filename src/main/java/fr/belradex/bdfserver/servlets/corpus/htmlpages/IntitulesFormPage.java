/*
 * Builds a single form posting to IntitulesCommand that edits labels in every working language. It
 * first covers the three corpus intitules (corpus, fiche.existing and fiche.new), then the field
 * labels grouped as special, propriete, annexe and information. needCorpusUI answers false, so the
 * page relies only on the corpus metadata and workingArray. Each label table has one input row per
 * working language, with an input name built from a prefix and the language. The submit button
 * appears twice, once as a fixed submit before the tables and once at the end of the form.
 */
package fr.belradex.bdfserver.servlets.corpus.htmlpages;

import fr.belradex.bdfserver.response.CorpusResponseParameters;
import fr.belradex.bdfserver.servlets.corpus.IntitulesCommand;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.Intitule;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;

public class IntitulesFormPage extends CorpusHtmlPage {


    public IntitulesFormPage(CorpusResponseParameters responseParameters) {
        super(responseParameters);
        customInit();
    }

    
    public boolean needWorkingLangArray() {
        return true;
    }

    public boolean needCorpusUI() {
        return false;
    }



    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        start();
        printTitre();
        beginFormBlock(corpus, IntitulesCommand.getCommandString(), "corpus_title_intitules");
        // The fixed submit is placed before the tables, so the form can be sent without scrolling
        // past every field.
        printFixedSubmit("corpus_submit_intitules");
        appendCorpusIntituleTable("corpus");
        appendCorpusIntituleTable("fiche.existing");
        appendCorpusIntituleTable("fiche.new");
        // The special fields come from CorpusMetadataUtils rather than from a metadata list, but
        // they are rendered the same way as the other groups.
        appendCorpusFieldList("special", CorpusMetadataUtils.getSpecialCorpusFieldList(corpusMetadata, true));
        appendCorpusFieldList("propriete", corpusMetadata.getProprieteFieldList());
        appendCorpusFieldList("annexe", corpusMetadata.getAnnexeFieldList());
        appendCorpusFieldList("information", corpusMetadata.getInformationFieldList());
        endForm("corpus_submit_intitules");
        end();
    }


    /**
     * An empty list adds nothing, not even its heading; for example, a corpus without annexe
     * fields shows no annexe section.
     */
    private void appendCorpusFieldList(String key, List list) {
        if (list.size() == 0) {
            return;
        }
        // The heading key is built from the group name, for example
        // "corpus_lib_intitules_propriete".
        appendH3("corpus_lib_intitules_" + key);
        Iterator it = list.iterator();
        while (it.hasNext()) {
            CorpusField corpusField = (CorpusField) it.next();
            appendCorpusFieldTable(corpusField);
        }
    }

    private void appendCorpusFieldTable(CorpusField corpusField) {
        startP();
        startCode();
        append("[");
        // The field key is shown in brackets above its table; the same key, followed by "/",
        // prefixes the input names below.
        append(corpusField.getFieldKey().toString());
        append("]");
        endCode();
        endP();
        startTable();
        for (int i = 0; i < workingArray.length; i++) {
            int langInteger = workingArray[i];
            // A missing label becomes "" so the input starts blank. The input is named after the
            // field key, "/" and the language, as IntitulesCommand reads it.
            String intitule = corpusField.getLibelleString(langInteger, false);
            if (intitule == null) {
                intitule = "";
            }
            printLangFieldRow(corpusField.getFieldKey().toString() + "/", langInteger, intitule);
        }
        endTable();
    }

    /**
     * The paragraph label key is built from the name, for example
     * "corpus_corpusintitule_fiche.new".
     */
    private void appendCorpusIntituleTable( String name) {
        appendP(null, "corpus_corpusintitule_" + name);
        startTable();
        for (int i = 0; i < workingArray.length; i++) {
            int langInteger = workingArray[i];
            // Inputs are named "intitule_" + name + "/" + language, for example
            // intitule_fiche.new/fr. A missing intitule yields a blank input.
            String intitule = getLibelleString(corpusMetadata.getIntituleByName(name), langInteger);
            printLangFieldRow("intitule_" + name + "/", langInteger, intitule);
        }
        endTable();
    }

    
    /**
     * Either a missing intitule or a missing label in that language yields "", so every input
     * starts blank rather than null.
     */
    private String getLibelleString(Intitule corpusIntitule, int langInteger) {
        if (corpusIntitule == null) {
            return "";
        }
        String s = corpusIntitule.getLibelleString(langInteger, false);
        if (s == null) {
            return "";
        } else {
            return s;
        }
    }



}
