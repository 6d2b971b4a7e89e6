/*
 * Attaches uploaded files to a fiche as documents, where each upload becomes a version identified
 * by its extension. The constructor records the documents already linked to the fiche, keyed by
 * basename. add groups uploads by basename into one Action each, in the order they first appear.
 * save hands each Action the editors, then creates missing documents and versions and writes the
 * file contents.
 */
package fr.belradex.bdfserver.request.parsers;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.ixsavex.basedefiches.BasedefichesEditor;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.association.AssociationUtils;
import net.ixsavex.basedefiches.association.Document;
import net.ixsavex.basedefiches.association.DocumentSubset;
import net.ixsavex.basedefiches.association.DocumentSubsetEditor;
import net.ixsavex.basedefiches.association.ExistingBasenameException;
import net.ixsavex.basedefiches.association.ExistingVersionException;
import net.ixsavex.basedefiches.association.Version;
import net.ixsavex.basedefiches.association.VersionName;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.croisement.CroisementEditor;
import net.ixsavex.basedefiches.croisement.CroisementItem;
import net.ixsavex.basedefiches.croisement.DefaultDocumentCroisementList;
import net.ixsavex.util.exceptions.ImplementationException;
import net.ixsavex.util.exceptions.NestedIOException;
import net.ixsavex.util.request.FileValue;

public class AssociationParser {

    private AbregeFiche abregeFiche;
    /**
     * Basename to document, limited to documents already crossed with this fiche. It decides
     * whether an upload updates an existing document or creates a new one.
     */
    private Map<String, Document> currentMap = new HashMap<String, Document>();
    /**
     * Keyed by the checked basename of the upload. The LinkedHashMap makes save process documents
     * in the order their first file arrived.
     */
    private Map<String, Action> actionMap = new LinkedHashMap<String, Action>();
    private DocumentSubset addenda;
    /**
     * Set in save and read by Action.save, so Actions must not be saved before the outer save
     * assigns these fields.
     */
    private CroisementEditor croisementEditor;
    private DocumentSubsetEditor documentSubsetEditor;

    public AssociationParser(AbregeFiche abregeFiche) {
        this.abregeFiche = abregeFiche;
        Corpus corpus = abregeFiche.getCorpus();
        this.addenda = (DocumentSubset) corpus.getBasedefiches().getSubset(SubsetKey.DOCUMENT_SUBSET);
        // Walks the tickets of the croisement between the fiche and the document subset. Tickets
        // with no matching document are skipped.
        CroisementItem croisementItem = corpus.getBasedefiches().getCroisement(corpus.getSubsetKey(), SubsetKey.DOCUMENT_SUBSET)
                .getCroisementItem(corpus.getSubsetKey(), abregeFiche.getTicket());
        int count = croisementItem.getCount();
        for (int i = 0; i < count; i++) {
            int ticket = croisementItem.getTicket(i);
            Document document = (Document) addenda.getSubsetItemByTicket(ticket);
            if (document != null) {
                String currentBasename = document.getBasename();
                currentMap.put(currentBasename, document);
            }
        }
    }

    /**
     * Names that VersionName.parse rejects are skipped. A name without an extension is filed under
     * the string "null". Files sharing a basename join one Action, so "report.pdf" and
     * "report.odt" become two versions of one document.
     */
    public void add(FileValue[] fileValueArray) {
        for (FileValue fileValue : fileValueArray) {
            VersionName.ParseResult parseResult = VersionName.parse(fileValue.getName(), true);
            if (parseResult == null) {
                continue;
            }
            String extension;
            if (!parseResult.hasExtension()) {
                extension = "null";
            } else {
                extension = parseResult.getExtension();
            }
            String baseName = AssociationUtils.checkBasename(parseResult.getBasename());
            Action action = actionMap.get(baseName);
            if (action == null) {
                Document currentDocument = currentMap.get(baseName);
                if (currentDocument != null) {
                    action = new Action(currentDocument);
                } else {
                    // For a basename with no linked document, the stored name is checked again
                    // against the document subset. The action stays keyed by the first checked
                    // name, so later uploads with the same basename still find it.
                    String newBaseName = AssociationUtils.checkBasename(baseName, addenda);
                    action = new Action(newBaseName);
                }
                actionMap.put(baseName, action);
            }
            action.add(extension, fileValue);
        }
    }

    public void save(BasedefichesEditor basedefichesEditor) {
        croisementEditor = basedefichesEditor.getCroisementEditor();
        documentSubsetEditor = basedefichesEditor.getDocumentSubsetEditor();
        for (Action action : actionMap.values()) {
            action.save();
        }
    }


    private class Action {

        /**
         * Extension to file. A repeated extension overwrites the earlier file, so the last upload
         * of that extension wins.
         */
        Map<String, FileValue> versionMap = new LinkedHashMap<String, FileValue>();
        Document currentDocument;
        String newBaseName;
        String firstExtension;
        FileValue firstFileValue;

        Action(Document currentDocument) {
            this.currentDocument = currentDocument;
        }

        Action(String newBasename) {
            this.newBaseName = newBasename;
        }

        /**
         * For an existing document, every file goes to versionMap. For a new one, the first file
         * is kept apart because creating a document needs an initial version name. If a later file
         * repeats that extension, it lands in versionMap and then overwrites the first content in
         * updateDocument.
         */
        private void add(String extension, FileValue fileValue) {
            // for a new document, the first file creates the document itself
            if ((currentDocument == null) && (firstExtension == null)) {
                this.firstExtension = extension;
                this.firstFileValue = fileValue;
            } else {
                versionMap.put(extension, fileValue);
            }
        }

        /**
         * A new document is created from the first file, filled with its content, and crossed with
         * the fiche, before the remaining versions are applied. A basename clash at creation is
         * turned into an unchecked ImplementationException.
         */
        private void save() {
            if (currentDocument == null) {
                VersionName versionName = VersionName.getInstance(newBaseName, firstExtension);
                try {
                    currentDocument = documentSubsetEditor.createDocument(versionName);
                    Version version = currentDocument.getVersionByExtension(firstExtension);
                    try {
                        documentSubsetEditor.updateVersion(version, firstFileValue.getInputStream());
                        firstFileValue.free();
                    } catch (IOException ioe) {
                        throw new NestedIOException(ioe);
                    }
                    DefaultDocumentCroisementList documentCroisementList = new DefaultDocumentCroisementList(currentDocument);
                    croisementEditor.updateCroisement(abregeFiche, documentCroisementList, (short) 2);
                } catch (ExistingBasenameException ebe) {
                    throw new ImplementationException(ebe);
                }
            }
            updateDocument();
        }

        /**
         * Creates each missing version, then streams the file into it. If createVersion throws
         * IllegalArgumentException, the version stays null and its content is not stored. Each
         * file is freed whether or not it was written, unless an IOException is thrown first.
         */
        private void updateDocument() {
            for (Map.Entry<String, FileValue> entry : versionMap.entrySet()) {
                String extension = entry.getKey();
                FileValue fileValue = entry.getValue();
                Version version = currentDocument.getVersionByExtension(extension);
                if (version == null) {
                    try {
                        version = documentSubsetEditor.createVersion(currentDocument, extension);
                    } catch (ExistingVersionException eve) {
                        throw new ImplementationException(eve);
                    } catch (IllegalArgumentException iae) {
                    }
                }
                if (version != null) {
                    try {
                        documentSubsetEditor.updateVersion(version, fileValue.getInputStream());
                    } catch (IOException ioe) {
                        throw new NestedIOException(ioe);
                    }
                }
                fileValue.free();
            }
        }

    }

}
