/*
 * Streams an OpenDocument spreadsheet holding one table, libs, that gives every titled element of
 * the fiche base a key and its label in each working language. handleResponse builds a zip whose
 * content entry comes from the inner UiXMLWriter. That writer walks the base metadata, then each
 * thesaurus, each sphere and each corpus, and writes one row per label holder. Every row follows
 * the column layout set by the header row, which comes from the language array read once when the
 * writer is created.
 */
package fr.belradex.bdfserver.servlets.affichage.contentstreams;

import fr.belradex.bdfserver.managers.UIManager;
import fr.belradex.bdfserver.response.BdfResponseParameters;
import fr.belradex.bdfserver.ui.corpus.IncludeUI;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.Intitule;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusField;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadata;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;
import net.ixsavex.basedefiches.metadata.BasedefichesMetadata;
import net.ixsavex.basedefiches.sphere.Sphere;
import net.ixsavex.basedefiches.sphere.metadata.SphereMetadata;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.metadata.ThesaurusMetadata;
import fr.belradex.bdf.odsexport.SpreadSheetXMLWriter;
import fr.belradex.bdf.odsexport.SpreadSheetZipEntrySource;
import net.ixsavex.opendocument.io.OdUtils;
import net.ixsavex.opendocument.io.OdZip;
import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.text.Libelle;
import net.ixsavex.util.text.LibelleHolder;

public class UIOdsStream extends AffichageContentStream {


    public UIOdsStream(BdfResponseParameters bdfParameters) {
        super(bdfParameters);
    }


    @Override
    public void handleResponse(HttpServletResponse response) throws IOException {
        // The same type code goes to the MIME lookup here and to the zip below, so the declared
        // content type matches the archive that is written. The content type is set before the
        // output stream is taken and written to.
        response.setContentType(OdUtils.getMimeType((short) 2));
        OutputStream outputStream = response.getOutputStream();
        OdZip odzip = new OdZip();
        odzip.setOdtype((short) 2);
        // The content entry is produced by the UiXMLWriter defined below.
        odzip.setContentZipEntrySource(new SpreadSheetZipEntrySource(new UiXMLWriter()));
        odzip.zip(outputStream);
        outputStream.close();
    }
    
    /**
     * As an inner class it reads bdfServer from the enclosing stream. Its three fields are filled
     * in the constructor and do not change while the table is written.
     */
    private class UiXMLWriter extends SpreadSheetXMLWriter {
        
        UIManager uiManager;
        Basedefiches basedefiches;
        int[] langIntegerArray;
        
        UiXMLWriter() {
            this.uiManager = bdfServer.getUIManager();
            this.basedefiches = bdfServer.getBasedefiches();
            // The order of this language array sets the column order of the header row and of
            // every data row. With an empty array, each row holds only the key cell.
            langIntegerArray = bdfServer.getConfigurationManager().getLangConfig().getWorkingLangIntegerArray();
        }

        @Override
        public void printTable() throws IOException {
            // Row order is fixed: header, base titles, thesaurus titles, sphere titles, then each
            // corpus's titles, fields and custom component labels.
            openTable("libs");
            printFirstRow();
            printMetadata();
            printThesaurus();
            printSphere();
            printCorpus();
            closeTable();
        }
        
        private void printMetadata() throws IOException {
            BasedefichesMetadata metadata = basedefiches.getBasedefichesMetadata();
            int count = metadata.getIntituleCount();
            for (int i=0; i < count; i++) {
                Intitule intitule = metadata.getIntitule(i);
                // Base-level titles use the fixed prefix basedefiches, so a title named foo gets
                // the key basedefiches/intitule_foo.
                printRow("basedefiches/intitule_" + intitule.getName(), intitule);
            }
        }
        
        private void printThesaurus() throws IOException {
            int subsetCount = basedefiches.getThesaurusCount();
            for (int i=0; i < subsetCount; i++) {
                Thesaurus thesaurus = basedefiches.getThesaurus(i);
                // The subset key text prefixes every key written for this thesaurus, giving keys
                // of the form subsetKey/intitule_name.
                String preselUse = thesaurus.getSubsetKey().toString();
                ThesaurusMetadata metadata = thesaurus.getThesaurusMetadata();
                int count = metadata.getIntituleCount();
                for (int j=0; j < count; j++) {
                    Intitule intitule = metadata.getIntitule(j);
                    printRow(preselUse + "/intitule_" + intitule.getName(), intitule);
                }
            }
        }

        private void printSphere() throws IOException {
            int subsetCount = basedefiches.getSphereCount();
            for (int i=0; i < subsetCount; i++) {
                Sphere sphere = basedefiches.getSphere(i);
                // Sphere titles use the same key scheme as thesaurus titles, prefixed by the
                // sphere's subset key text.
                String preselUse = sphere.getSubsetKey().toString();
                SphereMetadata metadata = sphere.getSphereMetadata();
                int count = metadata.getIntituleCount();
                for (int j=0; j < count; j++) {
                    Intitule intitule = metadata.getIntitule(j);
                    printRow(preselUse + "/intitule_" + intitule.getName(), intitule);
                }
            }
        }
        
        private void printCorpus() throws IOException {
            int subsetCount = basedefiches.getCorpusCount();
            for (int i=0; i < subsetCount; i++) {
                printCorpus(basedefiches.getCorpus(i));
            }
        }
        
        /**
         * Writes three groups of rows for one corpus, all prefixed by its subset key. First come
         * its titles, then one row per corpus field keyed by the field key, then the custom labels
         * of its component UIs.
         */
        private void printCorpus(Corpus corpus) throws IOException {
            String preselUse = corpus.getSubsetKey().toString();
            CorpusMetadata metadata = corpus.getCorpusMetadata();
            int count = metadata.getIntituleCount();
            for (int i=0; i < count; i++) {
                Intitule intitule = metadata.getIntitule(i);
                printRow(preselUse + "/intitule_" + intitule.getName(), intitule);
            }
            List<CorpusField> fieldList = CorpusMetadataUtils.getCorpusFieldList(metadata);
            for (CorpusField corpusField : fieldList) {
                printRow(preselUse + "/" + corpusField.getFieldKey().toString(), corpusField);
            }
            // Components that use their default label are skipped, so only components with a
            // custom label get a row, keyed by the filtered include key.
            List<IncludeUI> uiList = (List<IncludeUI>) uiManager.getCorpusUI(corpus).getOrderedComponentUIList(2);
            for (IncludeUI includeUI: uiList) {
                if (!includeUI.useDefaultLibelle()) {
                    printRow(preselUse + "/" + includeUI.getFiteredIncludeKey().toString(), includeUI.getCustomLibelle());
                }
            }
        }
        
        /**
         * Header row: a key column, then lib_ followed by the language string for each working
         * language, in array order.
         */
        private void printFirstRow() throws IOException {
            openTableRow();
            addStringTableCell("key");
            for (int i = 0; i < langIntegerArray.length; i++) {
                int langInteger = langIntegerArray[i];
                addStringTableCell("lib_" + LangInteger.toString(langInteger));
            }
            closeTableRow();
        }
        
        /**
         * Writes the key, then for each working language either the holder's label in that
         * language or an empty cell when there is none. This keeps every cell under its matching
         * lib_ header even when a translation is missing.
         */
        private void printRow(String key, LibelleHolder libelleHolder) throws IOException {
            openTableRow();
            addStringTableCell(key);
            for (int i = 0; i < langIntegerArray.length; i++) {
                int langInteger = langIntegerArray[i];
                Libelle libelle = libelleHolder.getLibelleByLang(langInteger);
                if (libelle == null) {
                    addEmptyTableCell();
                } else {
                    addStringTableCell(libelle.getLibelleString());
                }
            }
            closeTableRow();
        }

    }
    

}
