/*
 * Collects change notifications for a Basedefiches and writes the affected parts to directory
 * storage in batches. Each notification method adds an item to a shared set and, if no save is
 * pending, schedules a SaveTask ten seconds later on the listener's Timer. Notifications that
 * arrive before the task runs just join the set, and equal items collapse into one entry. The task
 * locks the listener, saves or deletes each recorded item through BdfStorageUtils from the current
 * in-memory state, then clears the set and the pending flag so the next change schedules a new
 * run. The notification methods are synchronized on the same object, so they block while a save is
 * in progress.
 */
package fr.belradex.bdfserver.storage.directory.bdf;

import fr.belradex.bdfserver.storage.BdfStorageException;

import java.text.ParseException;
import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.SubsetCouple;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.album.Album;
import net.ixsavex.basedefiches.association.DocumentSubset;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.croisement.Croisement;
import net.ixsavex.basedefiches.croisement.CroisementUtils;
import net.ixsavex.basedefiches.impl.SubsetDataListener;
import net.ixsavex.basedefiches.sphere.Sphere;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;

public class DirectorySubsetDataListener implements SubsetDataListener {

    /**
     * Holds pending items of four shapes: SubsetKey, SubsetCouple, the string "metadata", and
     * strings of "chrono+" followed by a corpus key; SaveTask dispatches on exactly these shapes.
     */
    private HashSet<Object> hashSet = new HashSet<Object>();
    private Timer timer = new Timer();
    /**
     * True from the moment a SaveTask is scheduled until clear() runs at the end of that task;
     * guarded by the listener's monitor.
     */
    private boolean isSchedulded = false;
    private Basedefiches basedefiches;
    private BdfDirectories bdfDirectories;
    private ExceptionHandler exceptionHandler;

    DirectorySubsetDataListener(BdfDirectories bdfDirectories, Basedefiches basedefiches, ExceptionHandler exceptionHandler) {
        this.bdfDirectories = bdfDirectories;
        this.basedefiches = basedefiches;
        this.exceptionHandler = exceptionHandler;
    }

    @Override
    synchronized public void subsetChanged(SubsetKey subsetKey) {
        hashSet.add(subsetKey);
        initTask();
    }

    @Override
    synchronized public void subsetCoupleChanged(SubsetCouple subsetCouple) {
        hashSet.add(subsetCouple);
        initTask();
    }

    @Override
    synchronized public void chronoChanged(SubsetKey corpusKey) {
        // Recorded as a prefixed string so that it stays distinct from a plain SubsetKey entry for
        // the same corpus; that entry saves the corpus metadata, while this one saves the chrono.
        hashSet.add("chrono+" + corpusKey.toString());
        initTask();
    }

    @Override
    synchronized public void basedefichesMetadataChanged() {
        hashSet.add("metadata");
        initTask();
    }


    /**
     * Called only from synchronized methods, so checking and setting isSchedulded cannot
     * interleave; 10000 ms is the delay between the first change of a batch and its save.
     */
    private void initTask() {
        if (!isSchedulded) {
            isSchedulded = true;
            timer.schedule(new SaveTask(this), 10000);
        }
    }

    /**
     * Synchronized on the listener; SaveTask already holds that lock when it calls this method, so
     * the reentrant lock is simply taken again.
     */
    synchronized private void clear() {
        hashSet.clear();
        isSchedulded = false;
    }

    static class SaveTask extends TimerTask {

        final DirectorySubsetDataListener directorySubsetDataListener;

        private SaveTask(DirectorySubsetDataListener directorySubsetDataListener) {
            this.directorySubsetDataListener = directorySubsetDataListener;
        }

        @Override
        public void run() {
            BdfDirectories currentBdfDirectories = directorySubsetDataListener.bdfDirectories;
            Basedefiches currentBasedefiches = directorySubsetDataListener.basedefiches;
            // Holding the listener's lock for the whole loop stops notifications from modifying
            // the set while it is being iterated.
            synchronized (directorySubsetDataListener) {
                try {
                    // Each item is resolved against the Basedefiches at save time, not at
                    // notification time: a subset whose getSubset returns null is deleted from
                    // storage instead of saved.
                    for (Object olditem : directorySubsetDataListener.hashSet) {
                        if (olditem instanceof SubsetKey) {
                            SubsetKey key = (SubsetKey) olditem;
                            if (key.isThesaurusSubset()) {
                                Thesaurus thesaurus = (Thesaurus) currentBasedefiches.getSubset(key);
                                if (thesaurus != null) {
                                    BdfStorageUtils.saveThesaurus(currentBdfDirectories, thesaurus);
                                } else {
                                    BdfStorageUtils.deleteSubset(currentBdfDirectories, key);
                                }
                            } else if (key.isSphereSubset()) {
                                Sphere sphere = (Sphere) currentBasedefiches.getSubset(key);
                                if (sphere != null) {
                                    BdfStorageUtils.saveSphere(currentBdfDirectories, sphere);
                                } else {
                                    BdfStorageUtils.deleteSubset(currentBdfDirectories, key);
                                }
                            } else if (key.isCorpusSubset()) {
                                Corpus corpus = (Corpus) currentBasedefiches.getSubset(key);
                                if (corpus != null) {
                                    BdfStorageUtils.saveCorpusMetadata(currentBdfDirectories, corpus);
                                } else {
                                    BdfStorageUtils.deleteSubset(currentBdfDirectories, key);
                                    // For a removed corpus, the directory returned by
                                    // getCorpusDirectory is also deleted after deleteSubset.
                                    BdfStorageUtils.getCorpusDirectory(currentBdfDirectories, key).delete();
                                }
                            } else if (key.isAlbumSubset()) {
                                Album album = (Album) currentBasedefiches.getSubset(key);
                                if (album != null) {
                                    BdfStorageUtils.saveAlbum(currentBdfDirectories, album);
                                } else {
                                    BdfStorageUtils.deleteSubset(currentBdfDirectories, key);
                                }
                            } else if (key.equals(SubsetKey.DOCUMENT_SUBSET)) {
                                DocumentSubset addenda = (DocumentSubset) currentBasedefiches.getSubset(key);
                                BdfStorageUtils.saveAddenda(currentBdfDirectories, addenda);
                            }
                        } else if (olditem instanceof SubsetCouple) {
                            SubsetCouple subsetCouple = (SubsetCouple) olditem;
                            Croisement croisement = currentBasedefiches.getCroisement(subsetCouple.getSubsetKey1(), subsetCouple.getSubsetKey2());
                            // A couple whose croisement CroisementUtils reports as empty has its
                            // stored data removed; otherwise the croisement is written.
                            if (CroisementUtils.isEmpty(croisement)) {
                                BdfStorageUtils.deleteSubsetCouple(currentBdfDirectories, subsetCouple);
                            } else {
                                BdfStorageUtils.saveCroisement(currentBdfDirectories, croisement);
                            }
                        } else if (olditem instanceof String) {
                            String string = (String) olditem;
                            if (string.equals("metadata")) {
                                BdfStorageUtils.saveBasedefichesMetadata(currentBdfDirectories, currentBasedefiches.getBasedefichesMetadata());
                            } else if (string.startsWith("chrono+")) {
                                try {
                                    // 7 is the length of "chrono+", so the substring is the key
                                    // text given to SubsetKey.parse; a key that fails to parse, or
                                    // that is not a corpus key, is skipped silently.
                                    SubsetKey subsetKey = SubsetKey.parse(string.substring(7));
                                    if (subsetKey.isCorpusSubset()) {
                                        Corpus corpus = (Corpus) currentBasedefiches.getSubset(subsetKey);
                                        if (corpus != null) {
                                            BdfStorageUtils.saveChrono(currentBdfDirectories, corpus);
                                        } else {
                                            BdfStorageUtils.deleteChrono(currentBdfDirectories, subsetKey);
                                        }
                                    }
                                } catch (ParseException pe) {
                                }
                            }
                        }
                    }
                } catch (RuntimeException re) {
                    // The first RuntimeException ends the loop. It is passed to the handler,
                    // wrapped as a BdfStorageException if it is not one already, or dropped when
                    // no handler was given.
                    ExceptionHandler currentExceptionHandler = directorySubsetDataListener.exceptionHandler;
                    if (currentExceptionHandler != null) {
                        if (re instanceof BdfStorageException) {
                            currentExceptionHandler.handleBdfStorageException((BdfStorageException) re);
                        } else {
                            currentExceptionHandler.handleBdfStorageException(new BdfStorageException(re));
                        }
                    }
                } finally {
                    // Runs even after a failure, so the whole set is cleared, including items not
                    // reached before the exception, and a later change can schedule a fresh task.
                    directorySubsetDataListener.clear();
                }
            }
        }

    }

}
