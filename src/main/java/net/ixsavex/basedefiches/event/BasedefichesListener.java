/*
 * Callback interface with one method per event: creation and removal of each kind of subset
 * (corpus, thesaurus, sphere, album), and creation and saving of a fiche. Removal callbacks
 * receive the subset key rather than the subset object.
 */
package net.ixsavex.basedefiches.event;

import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.album.Album;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.fiche.Fiche;
import net.ixsavex.basedefiches.sphere.Sphere;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;


/**
 * Écouteur des créations et suppressions de subsets et des créations et enregistrements de
 * fiches d'une base.
 */
public interface BasedefichesListener {

    public void corpusCreated(Corpus corpus);

    /**
     * Among the removals, only corpusRemoved also receives a Subset, passed as masterSubset.
     */
    public void corpusRemoved(SubsetKey corpusKey, Subset masterSubset);

    public void thesaurusCreated(Thesaurus thesaurus);

    public void thesaurusRemoved(SubsetKey thesaurusKey);

    public void sphereCreated(Sphere sphere);

    public void sphereRemoved(SubsetKey sphereKey);

    public void albumCreated(Album album);

    public void albumRemoved(SubsetKey albumKey);

    public void ficheCreated(AbregeFiche abregeFiche);

    /**
     * ficheSaved gets both the abridged form and the full Fiche, while ficheCreated gets only the
     * abridged form.
     */
    public void ficheSaved(AbregeFiche abregeFiche, Fiche fiche);

}
