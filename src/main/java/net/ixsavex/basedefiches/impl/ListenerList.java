/*
 * Holds the listeners of a base and passes each kind of event (corpus, thesaurus, sphere and album
 * created or removed, fiche created or saved) to all of them. Adding and removing are synchronized
 * on the list, and each fire method first takes a synchronized snapshot through toArray, then
 * calls the listeners outside the lock. A listener added twice is kept once.
 */
package net.ixsavex.basedefiches.impl;

import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.album.Album;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.fiche.Fiche;
import net.ixsavex.basedefiches.event.BasedefichesListener;
import net.ixsavex.basedefiches.sphere.Sphere;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;


/**
 * BasedefichesListener instances of a base; each fire* method calls them in the order they were
 * added. Firing works on a copy, so a listener may add or remove listeners.
 */
class ListenerList {

    /**
     * Guarded by this object's lock; reached only through the synchronized methods.
     */
    private List<BasedefichesListener> list = new ArrayList<BasedefichesListener>();

    ListenerList() {
    }

    synchronized void addBasedefichesListener(BasedefichesListener basedefichesListener) {
        // contains uses equals, so a listener equal to one already present is ignored and will not
        // be called twice per event.
        if (!list.contains(basedefichesListener)) {
            list.add(basedefichesListener);
        }
    }

    synchronized void removeBasedefichesListener(BasedefichesListener basedefichesListener) {
        list.remove(basedefichesListener);
    }

    /**
     * The snapshot is taken under the lock, so a fire loop never sees the list being changed by
     * another thread or by a listener.
     */
    private synchronized BasedefichesListener[] toArray() {
        return list.toArray(new BasedefichesListener[list.size()]);
    }

    void fireCorpusCreated(Corpus corpus) {
        // The listener calls run without the lock held, so a slow listener does not block threads
        // adding or removing listeners.
        for (BasedefichesListener listener : toArray()) {
            listener.corpusCreated(corpus);
        }
    }

    void fireCorpusRemoved(SubsetKey corpusKey, Subset masterSubset) {
        for (BasedefichesListener listener : toArray()) {
            listener.corpusRemoved(corpusKey, masterSubset);
        }
    }

    void fireThesaurusCreated(Thesaurus thesaurus) {
        for (BasedefichesListener listener : toArray()) {
            listener.thesaurusCreated(thesaurus);
        }
    }

    void fireThesaurusRemoved(SubsetKey thesaurusKey) {
        for (BasedefichesListener listener : toArray()) {
            listener.thesaurusRemoved(thesaurusKey);
        }
    }

    void fireSphereCreated(Sphere sphere) {
        for (BasedefichesListener listener : toArray()) {
            listener.sphereCreated(sphere);
        }
    }

    void fireSphereRemoved(SubsetKey sphereKey) {
        for (BasedefichesListener listener : toArray()) {
            listener.sphereRemoved(sphereKey);
        }
    }

    void fireAlbumCreated(Album album) {
        for (BasedefichesListener listener : toArray()) {
            listener.albumCreated(album);
        }
    }

    void fireAlbumRemoved(SubsetKey albumKey) {
        for (BasedefichesListener listener : toArray()) {
            listener.albumRemoved(albumKey);
        }
    }

    void fireFicheCreated(AbregeFiche abregeFiche) {
        for (BasedefichesListener listener : toArray()) {
            listener.ficheCreated(abregeFiche);
        }
    }

    void fireFicheSaved(AbregeFiche abregeFiche, Fiche fiche) {
        for (BasedefichesListener listener : toArray()) {
            listener.ficheSaved(abregeFiche, fiche);
        }
    }

}
