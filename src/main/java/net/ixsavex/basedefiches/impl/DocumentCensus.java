/*
 * Gathers the documents found in storage, along with the data source the document subset will use,
 * before that subset is built. Entries are keyed by document id, and adding an entry whose id is
 * already present merges its versions into the existing entry instead of replacing it.
 * BdfimplDocumentSubset then reads the entries back by position and takes its data source from
 * here.
 */
package net.ixsavex.basedefiches.impl;

import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.association.AssociationUtils;
import net.ixsavex.util.collections.LinkedIntHashMap;

public class DocumentCensus {

    /**
     * Maps document ids to DocumentInfo entries, which are read back by position through
     * getValueAt.
     */
    private LinkedIntHashMap documentInfoMap = new LinkedIntHashMap();
    private DocumentDataSource documentDataSource;

    public DocumentCensus() {

    }

    /**
     * For a duplicate id, the later file length wins for each extension already present, and new
     * extensions are appended.
     */
    public void addDocumentInfo(DocumentCensus.DocumentInfo documentInfo) {
        DocumentInfo currentInfo = (DocumentInfo) documentInfoMap.get(documentInfo.getId());
        if (currentInfo == null) {
            documentInfoMap.put(documentInfo.getId(), documentInfo);
        } else {
            currentInfo.add(documentInfo);
        }
    }

    public DocumentDataSource getDocumentDataSource() {
        return documentDataSource;
    }
     public void setDocumentDataSource(DocumentDataSource documentDataSource) {
        this.documentDataSource = documentDataSource;
    }

    public int getDocumentInfoCount() {
        return documentInfoMap.size();
    }

    public DocumentInfo getDocumentInfo(int pos) {
        return (DocumentInfo) documentInfoMap.getValueAt(pos);
    }


    /**
     * One document id with its versions, one per lowercased extension. It is built with its first
     * version, so its list is never empty.
     */
    public static class DocumentInfo {

        private int id;
        private List<VersionInfo> list = new ArrayList<VersionInfo>();

        public DocumentInfo(int id, String extension, long filelength) {
            // Ids start at 1; zero and negative ids are rejected.
            if (id < 1) {
                throw new IllegalArgumentException("id < 1");
            }
            this.id = id;
            add(extension, filelength);
        }

        public int getId() {
            return id;
        }


        public int getVersionInfoCount() {
            return list.size();
        }

        public VersionInfo getVersionInfo(int n) {
            return list.get(n);
        }

        /**
         * Validates the extension and then lowercases it, so add("PDF", 10) followed by add("pdf",
         * 20) leaves a single version pdf with length 20. Negative lengths are rejected, so every
         * length in the census is a known value.
         */
        public void add(String extension, long filelength) {
            if (filelength < 0){
                throw new IllegalArgumentException("filelength < 0");
            }
            if (!AssociationUtils.validateExtension(extension)) {
                throw new IllegalArgumentException("invalid extension");
            }
            extension = extension.toLowerCase();
            VersionInfo currentInfo;
            boolean done = false;
            for (int i = 0; i < list.size(); i++) {
                currentInfo = list.get(i);
                if (currentInfo.getExtension().equals(extension)) {
                    currentInfo.setFilelength(filelength);
                    done = true;
                    break;
                }
            }
            if (!done) {
                list.add(new VersionInfo(extension, filelength));
            }
        }

        /**
         * Merges by passing each of the other entry's versions through add, so the same validation
         * and overwrite rules apply.
         */
        void add(DocumentInfo other) {
            int n = other.list.size();
            VersionInfo currentInfo;
            for (int i = 0; i < n; i++) {
                currentInfo = other.list.get(i);
                add(currentInfo.getExtension(), currentInfo.getFilelength());
            }
        }


    }


    public static class VersionInfo {

        private String extension;
        private long filelength;

        VersionInfo(String extension, long filelength) {
            this.extension = extension;
            this.filelength = filelength;
        }

        public long getFilelength() {
            return filelength;
        }

        public String getExtension() {
            return extension;
        }

        void setFilelength(long filelength) {
            this.filelength = filelength;
        }

    }


}
