/*
 * Declares read access to the base: the corpus, thesaurus, sphere and album list views it extends,
 * its metadata, lookup of a subset or croisement by key, listener registration, and removability
 * checks.
 */
package net.ixsavex.basedefiches;

import net.ixsavex.basedefiches.croisement.Croisement;
import net.ixsavex.basedefiches.event.BasedefichesListener;
import net.ixsavex.basedefiches.metadata.BasedefichesMetadata;

public interface Basedefiches extends CorpusList, ThesaurusList, SphereList, AlbumList {
    
    public BasedefichesMetadata getBasedefichesMetadata();
    
    public Subset getSubset(SubsetKey subsetKey);
    
    public Croisement getCroisement(SubsetKey subsetKey1, SubsetKey subsetKey2);
    
    public void addBasedefichesListener(BasedefichesListener basedefichesListener);
    
    public void removeBasedefichesListener(BasedefichesListener basedefichesListener);
    
    /**
     * BasedefichesUtils.isRemoveable reaches this overload through the subset's own
     * getBasedefiches().
     */
    public boolean isRemoveable(Subset subset);
    
    public boolean isRemoveable(SubsetItem subsetItem);
    
}
