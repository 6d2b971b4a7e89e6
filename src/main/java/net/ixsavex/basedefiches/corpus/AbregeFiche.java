/*
 * Summary view of one fiche: its owning corpus, idcorpus, title, integer dates and language code,
 * whether it can be removed, and tests for its redacteurs.
 */
package net.ixsavex.basedefiches.corpus;

import net.ixsavex.basedefiches.SubsetItem;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.sphere.RedacteurKey;

public interface AbregeFiche extends SubsetItem {

    public Corpus getCorpus();

    public int getIdcorpus();

    public String getTitre();

    public int getCreationDate();

    public int getModificationDate();

    public int getLangInteger();

    public boolean isRemoveable();

    public boolean hasRedacteur(RedacteurKey redacteurKey);

    public boolean hasRedacteurInSphere(SubsetKey redacteurSubsetKey);

}
