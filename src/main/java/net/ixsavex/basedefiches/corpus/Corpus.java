/*
 * Subset holding fiches: an idcorpus lookup returns the AbregeFiche, which is then passed back to
 * load the full or entête fiche.
 */
package net.ixsavex.basedefiches.corpus;

import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.corpus.fiche.Fiche;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadata;

public interface Corpus extends Subset {

    public CorpusMetadata getCorpusMetadata();

    public AbregeFiche getAbregeFicheByIdcorpus(int id);

    public Fiche getEnteteFiche(AbregeFiche abregeFiche);

    public Fiche getFiche(AbregeFiche abregeFiche);

}
