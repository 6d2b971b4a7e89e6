/*
 * Holds one base's documents in memory and keeps three views of them in step: the id-keyed indexed
 * map inherited from AbstractIndexAndIntKeyMap, whose index is each document's ticket; the
 * basename map; and the stored content reached through documentDataSource. Documents come either
 * from a DocumentCensus at construction or from the editor's createDocument calls, and new ones
 * take the next free id from availableIdsubset. Changes go through the inner editor. Methods that
 * take a document or version check that it belongs to this subset, then update the maps and the
 * data source, and several fire a subset change on the owning base. Versions write, read and
 * delete their content by document id and extension through the data source, so it must be set
 * before any version of unknown length is created.
 */
package net.ixsavex.basedefiches.impl;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.ExistingIdException;
import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetItem;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.association.AssociationUtils;
import net.ixsavex.basedefiches.association.Document;
import net.ixsavex.basedefiches.association.DocumentSubset;
import net.ixsavex.basedefiches.association.DocumentSubsetEditor;
import net.ixsavex.basedefiches.association.ExistingBasenameException;
import net.ixsavex.basedefiches.association.ExistingVersionException;
import net.ixsavex.basedefiches.association.FileLength;
import net.ixsavex.basedefiches.association.Version;
import net.ixsavex.basedefiches.association.VersionName;
import net.ixsavex.basedefiches.croisement.CroisementUtils;
import net.ixsavex.util.collections.AbstractIndexAndIntKeyMap;

public class BdfimplDocumentSubset extends AbstractIndexAndIntKeyMap implements DocumentSubset {

    private BdfimplBasedefiches basedefiches;
    /**
     * Next id handed out by createDocument(VersionName); kept one above the highest id loaded or
     * created.
     */
    private int availableIdsubset = 0;
    /**
     * Maps each basename to its document, so that basenames stay unique across the subset; renames
     * and removals keep it up to date.
     */
    private Map<String, BdfimplDocument> documentByBasenameMap = new HashMap<String, BdfimplDocument>();
    BdfimplDocumentSubset.BdfimplDocumentSubsetEditor bdfimplDocumentSubsetEditor = new BdfimplDocumentSubset.BdfimplDocumentSubsetEditor();
    DocumentDataSource documentDataSource;

    /**
     * An empty census gives availableIdsubset 1 and leaves documentDataSource null until
     * setDocumentDataSource is called.
     */
    public BdfimplDocumentSubset(BdfimplBasedefiches basedefiches) {
        this(new DocumentCensus(), basedefiches);
    }

    /**
     * Rebuilds every document and version listed in the census. availableIdsubset ends one above
     * the highest id, so ids 3 and 8 give 9. Census lengths are never negative because
     * DocumentInfo.add rejects them, so no version built here saves content, which matters because
     * documentDataSource is only assigned after the loop.
     */
    public BdfimplDocumentSubset(DocumentCensus census, BdfimplBasedefiches basedefiches) {
        this.basedefiches = basedefiches;
        int documentInfoCount = census.getDocumentInfoCount();
        for (int i = 0; i < documentInfoCount; i++) {
            DocumentCensus.DocumentInfo documentInfo = census.getDocumentInfo(i);
            availableIdsubset = Math.max(availableIdsubset, documentInfo.getId());
            BdfimplDocument document = new BdfimplDocument(documentInfo.getId());
            // The returned index becomes the ticket that removeDocument later disables.
            document.ticket = putFromKey(documentInfo.getId(), document);
            // The basename here comes from the VersionName built from the id in the
            // BdfimplDocument constructor.
            documentByBasenameMap.put(document.getBasename(), document);
            int versionCount = documentInfo.getVersionInfoCount();
            for (int k = 0; k < versionCount; k++) {
                DocumentCensus.VersionInfo info = documentInfo.getVersionInfo(k);
                document.addVersion(info.getExtension(), info.getFilelength());
            }
        }
        availableIdsubset++;
        documentDataSource = census.getDocumentDataSource();
    }

    void setDocumentDataSource(DocumentDataSource documentDataSource) {
        this.documentDataSource = documentDataSource;
    }

    @Override
    public Basedefiches getBasedefiches() {
        return basedefiches;
    }

    @Override
    public Document getDocumentByBasename(String basename) {
        return (Document) documentByBasenameMap.get(basename);
    }

    @Override
    public SubsetKey getSubsetKey() {
        return SubsetKey.DOCUMENT_SUBSET;
    }

    @Override
    public SubsetItem getSubsetItemById(int id) {
        return (SubsetItem) getValueByKey(id);
    }

    @Override
    public int getTicketLength() {
        return length();
    }

    /**
     * Counts enabled indexes; removeDocument disables a document's ticket instead of freeing it,
     * while getTicketLength reports length().
     */
    @Override
    public int size() {
        return getEnabledIndexCount();
    }

    @Override
    public SubsetItem getSubsetItemByTicket(int ticket) {
        return (SubsetItem) getValueByIndex(ticket);
    }

    @Override
    public Subset getMasterSubset() {
        return null;
    }

    @Override
    public Subset[] getSlaveSubsetArray() {
        return null;
    }

    protected DocumentSubsetEditor getDocumentSubsetEditor() {
        return bdfimplDocumentSubsetEditor;
    }

    /**
     * Notifies the owning base under the DOCUMENT_SUBSET key; the editor calls it after creating,
     * removing or renaming a document.
     */
    protected void fireDocumentSubsetChange() {
        basedefiches.fireSubsetChange(SubsetKey.DOCUMENT_SUBSET);
    }

    /**
     * Accepts only a BdfimplVersion whose document belongs to this subset. A null, another type
     * (caught as ClassCastException) or another subset's version each becomes an
     * IllegalArgumentException.
     */
    private BdfimplDocumentSubset.BdfimplDocument.BdfimplVersion testVersion(Version version) {
        if (version == null) {
            throw new IllegalArgumentException("version argument cannot be null");
        }
        try {
            BdfimplDocumentSubset.BdfimplDocument.BdfimplVersion bdfVersion = (BdfimplDocumentSubset.BdfimplDocument.BdfimplVersion) version;
            if (bdfVersion.getDocument().getDocumentSubset() != this) {
                throw new IllegalArgumentException("version argument does not come from this documentSubse");
            }
            return bdfVersion;
        } catch (ClassCastException cce) {
            throw new IllegalArgumentException("version argument does not come from this documentSubset");
        }
    }

    /**
     * Same check as testVersion, applied to documents.
     */
    private BdfimplDocument testDocument(Document document) {
        if (document == null) {
            throw new IllegalArgumentException("document argument cannot be null");
        }
        try {
            BdfimplDocument bdfDocument = (BdfimplDocument) document;
            if (bdfDocument.getDocumentSubset() != this) {
                throw new IllegalArgumentException("document argument does not come from this documentSubse");
            }
            return bdfDocument;
        } catch (ClassCastException cce) {
            throw new IllegalArgumentException("document argument does not come from this documentSubset");
        }
    }

    /**
     * One stored document: its id, its ticket in the indexed map, a VersionName with an empty
     * extension that carries the basename, and its versions in insertion order.
     */
    private class BdfimplDocument implements Document {

        int idsubset;
        int ticket;
        /**
         * Template from which each version derives its full name; replacing it on rename lets
         * every version rebuild its own name.
         */
        VersionName emptyVersionName;
        ArrayList versionList = new ArrayList();

        BdfimplDocument(int idsubset) {
            this.idsubset = idsubset;
            emptyVersionName = VersionName.getExtensionEmptyInstance(idsubset);
        }

        @Override
        public DocumentSubset getDocumentSubset() {
            return BdfimplDocumentSubset.this;
        }

        @Override
        public Subset getSubset() {
            return BdfimplDocumentSubset.this;
        }

        @Override
        public int getIdsubset() {
            return idsubset;
        }

        @Override
        public int getTicket() {
            return ticket;
        }

        @Override
        public String getBasename() {
            return emptyVersionName.getBasename();
        }

        @Override
        public int getVersionCount() {
            return versionList.size();
        }

        @Override
        public Version getVersion(int pos) {
            return (Version) versionList.get(pos);
        }

        /**
         * Linear scan using exact, case-sensitive equals; returns null when nothing matches.
         * Census extensions are lowercased, but extensions passed to createVersion are compared as
         * given.
         */
        @Override
        public Version getVersionByExtension(String extension) {
            Version currentVersion;
            int size = versionList.size();
            for (int i = 0; i < size; i++) {
                currentVersion = (Version) versionList.get(i);
                if (currentVersion.getVersionName().getExtension().equals(extension)) {
                    return currentVersion;
                }
            }
            return null;
        }

        /**
         * Each version re-derives its name from the new template and its current name, so document
         * and versions change basename together.
         */
        void setBasename(String basename) {
            emptyVersionName = VersionName.getExtensionEmptyInstance(basename);
            for (int i = 0; i < versionList.size(); i++) {
                ((BdfimplVersion) versionList.get(i)).updateVersionName();
            }
        }

        /**
         * Appends a version. A filelength of -1 means the content is unknown, so the version
         * constructor saves an empty stream through the data source and records the length it
         * returns.
         */
        BdfimplVersion addVersion(String extension, long filelength) {
            VersionName versionName = emptyVersionName.derive(extension);
            BdfimplVersion bdfimplVersion = new BdfimplVersion(versionList.size(), versionName, filelength);
            versionList.add(bdfimplVersion);
            return bdfimplVersion;
        }

        /**
         * versionIndex is the list size when the version is created and is set to -1 once the
         * version is deleted; update and delete refuse to act on a deleted version.
         */
        private class BdfimplVersion implements Version {

            int versionIndex;
            FileLength fileLength;
            VersionName versionName;

            BdfimplVersion(int versionIndex, VersionName versionName, long filelength) {
                this.versionName = versionName;
                this.versionIndex = versionIndex;
                // For -1, an empty stream is saved through update and the returned length is kept;
                // any other value is taken as the known length.
                if (filelength == -1) {
                    byte[] b = new byte[0];
                    update(new ByteArrayInputStream(b));
                } else {
                    setFileLength(filelength);
                }
            }

            boolean update(InputStream inputStream) {
                if (versionIndex == -1) {
                    return false;
                }
                // The data source stores the stream under the document id and extension and
                // returns a length, which replaces fileLength.
                setFileLength(documentDataSource.saveVersion(idsubset, versionName.getExtension(), inputStream));
                return true;
            }

            boolean delete() {
                // The last remaining version of a document cannot be deleted.
                if (versionList.size() == 1) {
                    return false;
                }
                if (versionIndex == -1) {
                    return false;
                }
                // Stored content is removed before the in-memory entry; afterwards the -1 index
                // makes later update or delete calls on this object return false.
                documentDataSource.deleteVersion(idsubset, versionName.getExtension());
                versionList.remove(this);
                versionIndex = -1;
                return true;
            }

            void updateVersionName() {
                versionName = emptyVersionName.derive(versionName);
            }

            @Override
            public Document getDocument() {
                return BdfimplDocument.this;
            }

            @Override
            public FileLength getFileLength() {
                return fileLength;
            }

            void setFileLength(long filelength) {
                fileLength = new FileLength(filelength);
            }

            @Override
            public VersionName getVersionName() {
                return versionName;
            }

            @Override
            public InputStream getInputStream() {
                return documentDataSource.getInputStream(idsubset, versionName.getExtension());
            }

            @Override
            public boolean linkTo(File destinationFile, boolean replaceExisting) throws IOException {
                return documentDataSource.linkTo(idsubset, versionName.getExtension(), destinationFile, replaceExisting);
            }

        }

    }

    /**
     * Carries out every change to the subset. Methods taking a document or version validate it
     * first with testDocument or testVersion.
     */
    private class BdfimplDocumentSubsetEditor implements net.ixsavex.basedefiches.association.DocumentSubsetEditor {

        @Override
        public boolean removeDocument(Document document) {
            BdfimplDocumentSubset.BdfimplDocument bdfDocument = testDocument(document);
            // A document that still has associations is kept, and neither the data source nor the
            // maps are touched.
            if (CroisementUtils.hasAssociation(document)) {
                return false;
            }
            // If the stored data cannot be deleted, the in-memory state stays as it was.
            if (!documentDataSource.deleteDocument(bdfDocument.getIdsubset())) {
                return false;
            }
            documentByBasenameMap.remove(bdfDocument.getBasename());
            disable(bdfDocument.getTicket());
            fireDocumentSubsetChange();
            return true;
        }

        @Override
        public DocumentSubset getDocumentSubset() {
            return BdfimplDocumentSubset.this;
        }

        @Override
        public boolean removeVersion(Version version) {
            BdfimplDocumentSubset.BdfimplDocument.BdfimplVersion targetVersion = testVersion(version);
            return targetVersion.delete();
        }

        /**
         * Loads a stored document with its versions, as the census constructor does.
         */
        @Override
        public Document createDocument(int id, String[] extensionArray, long[] lengthArray) throws ExistingIdException {
            // The two arrays are read in pairs, so lengthArray needs at least as many entries as
            // extensionArray, and a length of -1 makes that version save an empty stream. Loading
            // id 7 while availableIdsubset is 5 raises it to 8, so ids generated later stay above
            // it.
            if (getIndexByKey(id) != -1) {
                throw new ExistingIdException();
            }
            BdfimplDocument document = new BdfimplDocument(id);
            document.ticket = putFromKey(id, document);
            documentByBasenameMap.put(document.getBasename(), document);
            for (int i = 0; i < extensionArray.length; i++) {
                document.addVersion(extensionArray[i], lengthArray[i]);
            }
            availableIdsubset = Math.max(availableIdsubset, id + 1);
            fireDocumentSubsetChange();
            return document;
        }

        @Override
        public Document createDocument(VersionName versionName) throws ExistingBasenameException {
            String basename = versionName.getBasename();
            if (documentByBasenameMap.containsKey(basename)) {
                throw new ExistingBasenameException();
            }
            // The document is keyed by the next free id and renamed to the requested basename
            // before it enters the basename map. Its first version is added only after the rename,
            // so it derives from the new basename, and the -1 length makes it save an empty
            // stream.
            BdfimplDocument document = new BdfimplDocument(availableIdsubset);
            document.ticket = putFromKey(availableIdsubset, document);
            document.setBasename(versionName.getBasename());
            documentByBasenameMap.put(document.getBasename(), document);
            document.addVersion(versionName.getExtension(), -1);
            availableIdsubset++;
            fireDocumentSubsetChange();
            return document;
        }

        @Override
        public boolean setBasename(Document document, String newBasename) throws ExistingBasenameException, ParseException {
            BdfimplDocument bdfDocument = testDocument(document);
            String oldBasename = bdfDocument.getBasename();
            // Renaming to the current basename returns false. A basename already in use throws
            // before the name is validated, and testBasename runs before any map changes, so a
            // rejected name leaves everything as it was.
            if (oldBasename.equals(newBasename)) {
                return false;
            }
            if (documentByBasenameMap.containsKey(newBasename)) {
                throw new ExistingBasenameException();
            }
            AssociationUtils.testBasename(newBasename);
            documentByBasenameMap.remove(oldBasename);
            bdfDocument.setBasename(newBasename);
            documentByBasenameMap.put(newBasename, bdfDocument);
            fireDocumentSubsetChange();
            return true;
        }

        @Override
        public Version createVersion(Document document, String extension) throws ExistingVersionException {
            BdfimplDocument bdfDocument = testDocument(document);
            // An existing version with the same extension, compared exactly, causes a throw;
            // otherwise the new version starts with an empty saved stream.
            Version version = document.getVersionByExtension(extension);
            if (version != null) {
                throw new ExistingVersionException();
            }
            return bdfDocument.addVersion(extension, -1);
        }

        @Override
        public boolean updateVersion(Version version, InputStream inputStream) throws IOException {
            // Returns false if the version was already deleted; otherwise the stored length of the
            // stream becomes the version's file length.
            BdfimplDocument.BdfimplVersion bdfimplVersion = testVersion(version);
            return bdfimplVersion.update(inputStream);
        }

    }

}
