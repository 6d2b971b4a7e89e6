/*
 * Reacts to subset events of the base by updating the UI manager for corpora, thesauri and
 * spheres, and also the policy manager for thesauri, then saving whichever managers changed. Each
 * handler sets one dirty flag per manager and calls save(), which writes and clears only the
 * flagged managers, or does nothing while buffering is on. Handlers and buffer/flush are
 * synchronized on the listener, so flags from concurrent events never interleave.
 */
package fr.belradex.bdfserver;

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
 * Keeps the managers in step with the subsets of the base: the interface trees and the corpus
 * interfaces (UIManager), the thesaurus policies (PolicyManager), and saves them. Between buffer()
 * and flush() the saves wait, and run once at flush.
 */
class BdfServerBasedefichesListener implements BasedefichesListener {

    private BdfServer bdfServer;
    /**
     * While true, save() returns at once and the dirty flags below stay set, so changes from
     * several events pile up.
     */
    private boolean buffering = false;
    /**
     * Set when the UI manager changes and cleared by save() just before it is written;
     * policyChanged does the same for the policy manager.
     */
    private boolean uiChanged = false;
    private boolean policyChanged = false;

    BdfServerBasedefichesListener(BdfServer bdfServer) {
        this.bdfServer = bdfServer;
    }

    synchronized void buffer() {
        buffering = true;
    }

    /**
     * Buffering must be cleared before save(), or save() would return early and the pending
     * changes would stay unwritten.
     */
    synchronized void flush() {
        buffering = false;
        save();
    }

    @Override
    public synchronized void corpusCreated(Corpus corpus) {
        bdfServer.getUIManager().corpusCreated(corpus);
        uiChanged = true;
        save();
    }

    @Override
    public synchronized void corpusRemoved(SubsetKey corpusKey, Subset masterSubset) {
        bdfServer.getUIManager().corpusRemoved(corpusKey, masterSubset);
        uiChanged = true;
        save();
    }

    @Override
    public synchronized void thesaurusCreated(Thesaurus thesaurus) {
        // A thesaurus touches both managers, so both flags are set and the single save() call
        // writes each once.
        bdfServer.getUIManager().thesaurusCreated(thesaurus);
        bdfServer.getPolicyManager().createThesaurusPolicy(thesaurus);
        uiChanged = true;
        policyChanged = true;
        save();
    }

    @Override
    public synchronized void thesaurusRemoved(SubsetKey thesaurusKey) {
        bdfServer.getUIManager().thesaurusRemoved(thesaurusKey);
        bdfServer.getPolicyManager().removeThesaurusPolicy(thesaurusKey);
        uiChanged = true;
        policyChanged = true;
        save();
    }

    @Override
    public synchronized void sphereCreated(Sphere sphere) {
        bdfServer.getUIManager().sphereCreated(sphere);
        uiChanged = true;
        save();
    }

    @Override
    public synchronized void sphereRemoved(SubsetKey sphereKey) {
        bdfServer.getUIManager().sphereRemoved(sphereKey);
        uiChanged = true;
        save();
    }

    /**
     * Album and fiche events change neither manager, so nothing is flagged or saved.
     */
    @Override
    public void albumCreated(Album album) {
    }

    @Override
    public void albumRemoved(SubsetKey albumKey) {
    }

    @Override
    public void ficheCreated(AbregeFiche abregeFiche) {
    }

    @Override
    public void ficheSaved(AbregeFiche abregeFiche, Fiche fiche) {
    }

    /**
     * For example, buffer(), corpusCreated and thesaurusCreated leave both flags set with nothing
     * written; flush() then calls saveUIManager and savePolicyManager once each.
     */
    private void save() {
        if (buffering) {
            return;
        }
        if (uiChanged) {
            uiChanged = false;
            bdfServer.saveUIManager();
        }
        if (policyChanged) {
            policyChanged = false;
            bdfServer.savePolicyManager();
        }
    }

}
