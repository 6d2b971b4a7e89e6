/*
 * Collects album changes requested for one fiche and applies them later in a single save pass.
 * Each parse call reads an include of the form key:action, where the action is create, remove or
 * update, and queues the matching work: new file tokens, illustrations to remove, or replacement
 * tokens. save then works through the queues in a fixed order. Removals come first, then content
 * replacements, then creations. Each creation adds the new illustration to a per-album list, and
 * each list is then written as a croisement of the fiche.
 */
package fr.belradex.bdfserver.request.parsers;

import fr.belradex.bdfserver.storage.BdfStorageException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixsavex.basedefiches.BasedefichesEditor;
import net.ixsavex.basedefiches.ExistingIdException;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.album.Album;
import net.ixsavex.basedefiches.album.AlbumEditor;
import net.ixsavex.basedefiches.album.AlbumUtils;
import net.ixsavex.basedefiches.album.Illustration;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.croisement.CroisementEditor;
import net.ixsavex.basedefiches.croisement.MutableIllustrationCroisementList;
import net.ixsavex.basedefiches.include.IncludeKey;

/**
 * parse must be called for every include before save, because save only replays what the queues
 * hold, and the queues are never cleared.
 */
public class AlbumIncludeParser {

    /**
     * The fiche whose album links are edited, and the source of the corpus used to look up albums.
     */
    private AbregeFiche abregeFiche;
    private List<TmpFileToken> tmpFileTokenList = new ArrayList<TmpFileToken>();
    private List<Illustration> removeList = new ArrayList<Illustration>();
    private List<UpdateToken> updateTokenList = new ArrayList<UpdateToken>();
    /**
     * Filled only during save, as TmpFileToken.createIllustration runs, so it holds one list per
     * album that actually received a new illustration.
     */
    private Map<SubsetKey, MutableIllustrationCroisementList> createIllustrationMap = new HashMap<SubsetKey, MutableIllustrationCroisementList>();
    private File tmpDirectory;

    public AlbumIncludeParser(AbregeFiche abregeFiche, File tmpDirectory) {
        this.abregeFiche = abregeFiche;
        this.tmpDirectory = tmpDirectory;
    }

    /**
     * Splits at the first ':' into the key and the action. A bad key, a non-album subset or an
     * unknown action throws IllegalArgumentException. An album absent from the base makes the call
     * a silent no-op.
     */
    public void parse(String include, String[] values) {
        int idx = include.indexOf(':');
        if (idx == -1) {
            throw new IllegalArgumentException("Missing ':', not an album Parameter : " + include);
        }
        String action = include.substring(idx + 1);
        String keyString = include.substring(0, idx);
        IncludeKey includeKey = null;
        try {
            includeKey = IncludeKey.parse(keyString);
        } catch (ParseException pe) {
            throw new IllegalArgumentException("not an album Parameter : " + include);
        }
        SubsetKey albumSubsetKey = includeKey.getSubsetKey();
        if (!albumSubsetKey.isAlbumSubset()) {
            throw new IllegalArgumentException("not an album Parameter : " + include);
        }
        Album album = (Album) abregeFiche.getCorpus().getBasedefiches().getSubset(albumSubsetKey);
        if (album == null) {
            return;
        }
        // Each trimmed, non-empty value is a file name relative to the temporary directory. The
        // key's poids filter becomes the weight of every file in this include.
        if (action.equals("create")) {
            int poids = includeKey.getPoidsFilter();
            for (int i = 0; i < values.length; i++) {
                String fileName = values[i].trim();
                if (fileName.length() > 0) {
                    TmpFileToken tmpFileToken = new TmpFileToken(fileName, albumSubsetKey, poids);
                    tmpFileTokenList.add(tmpFileToken);
                }
            }
        } else if (action.equals("remove")) {
            for (int i = 0; i < values.length; i++) {
                String illustrationNumber = values[i].trim();
                if (illustrationNumber.length() > 0) {
                    try {
                        int idalbum = Integer.parseInt(illustrationNumber);
                        Illustration illustration = album.getIllustrationByIdalbum(idalbum);
                        if (illustration != null) {
                            removeList.add(illustration);
                        }
                    } catch (NumberFormatException nfe) {
                        // non-numeric values are ignored
                    }
                }
            }
        } else if (action.equals("update")) {
            for (int i = 0; i < values.length; i++) {
                String singleUpdate = values[i].trim();
                if (singleUpdate.length() > 0) {
                    int idx2 = singleUpdate.indexOf('=');
                    if (idx2 != -1) {
                        try {
                            int idalbum = Integer.parseInt(singleUpdate.substring(0, idx2));
                            Illustration illustration = album.getIllustrationByIdalbum(idalbum);
                            if (illustration != null) {
                                String tmpName = singleUpdate.substring(idx2 + 1);
                                updateTokenList.add(new UpdateToken(illustration, tmpName));
                            }
                        } catch (NumberFormatException nfe) {
                            // non-numeric values are ignored
                        }
                    }
                }
            }
        } else {
            throw new IllegalArgumentException("Unknown ation ':" + action + "', not an album Parameter : " + include);
        }
    }

    /**
     * Removing a croisement before deleting its illustration keeps the fiche from linking to a
     * deleted item. Creation croisements are written only after every TmpFileToken has run,
     * because createIllustration fills createIllustrationMap.
     */
    public void save(BasedefichesEditor basedefichesEditor) {
        CroisementEditor croisementEditor = basedefichesEditor.getCroisementEditor();
        for (Illustration illustration : removeList) {
            croisementEditor.removeCroisement(abregeFiche, illustration);
            basedefichesEditor.getAlbumEditor(illustration.getAlbum().getSubsetKey()).removeIllustration(illustration);
        }
        for (UpdateToken updateToken : updateTokenList) {
            updateToken.updateIllustration(basedefichesEditor);
        }
        if (tmpFileTokenList.size() > 0) {
            for (TmpFileToken tmpFileToken : tmpFileTokenList) {
                tmpFileToken.createIllustration(basedefichesEditor);
            }
            for (MutableIllustrationCroisementList illustrationCroisementList : createIllustrationMap.values()) {
                croisementEditor.updateCroisement(abregeFiche, illustrationCroisementList, (short) 4);
            }
        }
    }

    /**
     * Lazily creates and caches one croisement list per album subset, so several created
     * illustrations in the same album share one croisement update.
     */
    private MutableIllustrationCroisementList getCreateCroisementList(SubsetKey albumSubsetKey) {
        MutableIllustrationCroisementList illustrationCroisementList = createIllustrationMap.get(albumSubsetKey);
        if (illustrationCroisementList == null) {
            illustrationCroisementList = new MutableIllustrationCroisementList(albumSubsetKey, 4);
            createIllustrationMap.put(albumSubsetKey, illustrationCroisementList);
        }
        return illustrationCroisementList;
    }

    /**
     * Resolves the name against tmpDirectory and returns null when the canonical path falls
     * outside it or cannot be computed. A trailing separator is appended to the base, so that a
     * sibling such as tmpabc does not pass the prefix test for tmp. For example, "../x.png"
     * resolves above the directory and yields null. With a null tmpDirectory, the working
     * directory is the base.
     */
    private File getTmpFile(String tmpFileName) {
        File tmpFile = new File(tmpDirectory, tmpFileName);
        try {
            File baseDirectory = (tmpDirectory != null) ? tmpDirectory : new File("");
            String basePath = baseDirectory.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            if (!tmpFile.getCanonicalPath().startsWith(basePath)) {
                return null;
            }
        } catch (IOException ioe) {
            return null;
        }
        return tmpFile;
    }


    /**
     * Holds a pending new illustration. illustration is set only when createIllustration runs.
     */
    private class TmpFileToken {

        private String tmpFileName;
        private SubsetKey albumSubsetKey;
        private Illustration illustration;
        private int poids = 1;

        /**
         * Weights of 1 or less, including zero and negative filters, keep the default of 1.
         */
        private TmpFileToken(String tmpFileName, SubsetKey albumSubsetKey, int poids) {
            if (poids > 1) {
                this.poids = poids;
            }
            this.albumSubsetKey = albumSubsetKey;
            this.tmpFileName = tmpFileName;
        }

        /**
         * The format is the text after the last '.', so "scan.jpg" gives "jpg" and a name with no
         * dot gives the whole name. A missing album editor or a missing file skips the token, so
         * it adds nothing to the croisement list.
         */
        private void createIllustration(BasedefichesEditor basedefichesEditor) {
            AlbumEditor albumEditor = basedefichesEditor.getAlbumEditor(albumSubsetKey);
            if (albumEditor == null) {
                return;
            }
            int jdx = tmpFileName.lastIndexOf(".");
            String formatName = tmpFileName.substring(jdx + 1);
            File tmpFile = AlbumIncludeParser.this.getTmpFile(tmpFileName);
            if ((tmpFile == null) || (!tmpFile.exists())) {
                return;
            }
            short formatType = AlbumUtils.imageTypeToShort(formatName);
            try {
                illustration = albumEditor.createIllustration(-1, formatType);
            } catch (ExistingIdException eiie) {
            }
            try {
                InputStream is = new FileInputStream(tmpFile);
                try {
                    albumEditor.updateIllustration(illustration, is, formatType);
                } finally {
                    is.close();
                }
            } catch (IOException ioe) {
                throw new BdfStorageException(ioe);
            }
            AlbumIncludeParser.this.getCreateCroisementList(albumSubsetKey)
                    .add(illustration, poids);
        }
    }


    /**
     * Pairs an existing illustration with the temporary file holding its new content. The pair is
     * validated against the album at parse time.
     */
    private class UpdateToken {

        private Illustration illustration;
        private String tmpFileName;

        private UpdateToken(Illustration illustration, String tmpFileName) {
            this.illustration = illustration;
            this.tmpFileName = tmpFileName;
        }

        /**
         * Uses the same format extraction and temporary file lookup as TmpFileToken. A missing
         * file leaves the illustration unchanged, and no croisement is touched.
         */
        private void updateIllustration(BasedefichesEditor basedefichesEditor) {
            AlbumEditor albumEditor = basedefichesEditor.getAlbumEditor(illustration.getAlbum().getSubsetKey());
            int jdx = tmpFileName.lastIndexOf(".");
            String formatName = tmpFileName.substring(jdx + 1);
            File tmpFile = AlbumIncludeParser.this.getTmpFile(tmpFileName);
            if ((tmpFile == null) || (!tmpFile.exists())) {
                return;
            }
            short formatType = AlbumUtils.imageTypeToShort(formatName);
            try {
                InputStream is = new FileInputStream(tmpFile);
                try {
                    albumEditor.updateIllustration(illustration, is, formatType);
                } finally {
                    is.close();
                }
            } catch (IOException ioe) {
                throw new BdfStorageException(ioe);
            }
        }

    }

}
