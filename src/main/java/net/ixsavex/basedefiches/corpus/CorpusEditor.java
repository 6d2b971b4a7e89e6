/*
 * Write side of a corpus. createFiche reserves an idcorpus and returns its AbregeFiche, which then
 * identifies the fiche for saveFiche, removeFiche and setDate. getCorpus gives the read view.
 */
package net.ixsavex.basedefiches.corpus;

import net.ixsavex.basedefiches.ExistingIdException;
import net.ixsavex.basedefiches.corpus.fiche.Fiche;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataEditor;

public interface CorpusEditor {

    public CorpusMetadataEditor getCorpusMetadataEditor();

    public Corpus getCorpus();

    public AbregeFiche createFiche(int idcorpus) throws ExistingIdException, NoMasterIdsubsetException;

    public void saveFiche(AbregeFiche abregeFiche, Fiche fiche);

    public boolean removeFiche(AbregeFiche abregeFiche);

    public void setDate(AbregeFiche abregeFiche, int isoDate, boolean modification);

}
