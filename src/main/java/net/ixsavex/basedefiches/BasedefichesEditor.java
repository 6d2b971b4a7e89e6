/*
 * Declares write access to a base. getBasedefiches returns the base being edited. Per-key getters
 * reach the editors of existing subsets. The create methods add a corpus, sphere, thesaurus or
 * album and declare ExistingSubsetException. The remove methods declare
 * NoRemoveableSubsetException, and merge combines two Motcle values, declaring
 * ParentRecursivityException.
 */
package net.ixsavex.basedefiches;

import net.ixsavex.basedefiches.album.Album;
import net.ixsavex.basedefiches.album.AlbumEditor;
import net.ixsavex.basedefiches.association.DocumentSubsetEditor;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.CorpusEditor;
import net.ixsavex.basedefiches.croisement.CroisementEditor;
import net.ixsavex.basedefiches.metadata.BasedefichesMetadataEditor;
import net.ixsavex.basedefiches.sphere.Sphere;
import net.ixsavex.basedefiches.sphere.SphereEditor;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.ParentRecursivityException;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusEditor;

public interface BasedefichesEditor {

    public Basedefiches getBasedefiches();

    public BasedefichesMetadataEditor getBasedefichesMetadataEditor();

    public CorpusEditor getCorpusEditor(SubsetKey subsetKey);

    public SphereEditor getSphereEditor(SubsetKey subsetKey);

    public ThesaurusEditor getThesaurusEditor(SubsetKey subsetKey);

    public AlbumEditor getAlbumEditor(SubsetKey subsetKey);

    public DocumentSubsetEditor getDocumentSubsetEditor();

    public CroisementEditor getCroisementEditor();

    /**
     * Corpus creation is the only one that takes a second Subset argument, the master subset.
     */
    public CorpusEditor createCorpus(SubsetKey subsetKey, Subset masterSubset) throws ExistingSubsetException;

    public SphereEditor createSphere(SubsetKey subsetKey) throws ExistingSubsetException;

    /**
     * Thesaurus creation is the only one that takes an extra short, the thesaurus category.
     */
    public ThesaurusEditor createThesaurus(SubsetKey subsetKey, short thesaurusCategory) throws ExistingSubsetException;

    public AlbumEditor createAlbum(SubsetKey albumKey) throws ExistingSubsetException;

    public void merge(Motcle sourceMotcle, Motcle targetMotcle) throws ParentRecursivityException;

    /**
     * Basedefiches.isRemoveable(Subset) can be asked before these calls, which declare
     * NoRemoveableSubsetException.
     */
    public void removeSphere(Sphere sphere) throws NoRemoveableSubsetException;

    public void removeThesaurus(Thesaurus thesaurus) throws NoRemoveableSubsetException;

    public void removeCorpus(Corpus corpus) throws NoRemoveableSubsetException;

    public void removeAlbum(Album album) throws NoRemoveableSubsetException;
}
