/*
 * Tracks the current item of a master subset and keeps one FichePointeur for each slave corpus
 * that has been asked for, aimed at that corpus's item with the same id. Slave pointeurs are
 * created on first request by getSlaveFichePointeur and cached by corpus key. Each call to
 * setCurrentSubsetItem re-aims every cached slave through initSlave, so a caller holding a slave
 * pointeur sees it follow the master.
 */
package net.ixsavex.basedefiches.pointeurs;

import java.util.HashMap;
import java.util.Map;

import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetItem;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;


/**
 * Pointe sur un élément d'un subset maître ; les fiches des corpus esclaves qui portent le même
 * identifiant suivent chaque changement.
 */
public class MasterSubsetItemPointeur implements SubsetItemPointeur {

    /**
     * Null after the no-argument constructor until an item is set; while null,
     * getSlaveFichePointeur returns null for any key that is not cached.
     */
    private Subset subset;
    private SubsetItem currentSubsetItem;
    private Map<SubsetKey, FichePointeur> slaveFichePointeurMap = new HashMap<SubsetKey, FichePointeur>();

    public MasterSubsetItemPointeur() {
    }

    protected MasterSubsetItemPointeur(Subset subset) {
        this.subset = subset;
    }

    @Override
    public Subset getSubset() {
        return subset;
    }

    public SubsetItem getCurrentSubsetItem() {
        return currentSubsetItem;
    }

    /**
     * Null efface l'élément courant.
     */
    @Override
    public void setCurrentSubsetItem(SubsetItem subsetItem) {
        this.currentSubsetItem = subsetItem;
        if (subsetItem != null) {
            // Clearing with null keeps the last subset, so slave pointeurs can still be created
            // afterward and start cleared.
            subset = subsetItem.getSubset();
        }
        // Every cached slave is re-aimed, and with a null item each slave is cleared too.
        for (FichePointeur fichePointeur : slaveFichePointeurMap.values()) {
            initSlave(fichePointeur);
        }
    }

    /**
     * Null si le corpus n'est pas un esclave du subset.
     */
    @Override
    public FichePointeur getSlaveFichePointeur(SubsetKey slaveCorpusKey) {
        FichePointeur fichePointeur = slaveFichePointeurMap.get(slaveCorpusKey);
        // Only a key missing from the cache triggers the search; a key that matches no slave is
        // not cached, so the search runs again on each call.
        if ((fichePointeur == null) && (subset != null)) {
            Subset[] slaveArray = subset.getSlaveSubsetArray();
            if (slaveArray != null) {
                for (Subset slave : slaveArray) {
                    if (slave.getSubsetKey().equals(slaveCorpusKey)) {
                        fichePointeur = new FichePointeur((Corpus) slave, false);
                        slaveFichePointeurMap.put(slaveCorpusKey, fichePointeur);
                        // Aims the new pointeur at the current item at once, so it is usable
                        // before the next setCurrentSubsetItem.
                        initSlave(fichePointeur);
                    }
                }
            }
        }
        return fichePointeur;
    }

    private void initSlave(FichePointeur fichePointeur) {
        if (currentSubsetItem == null) {
            fichePointeur.setCurrent(null);
        } else {
            // Matching is by id: if the master item has idsubset 42, each slave points at its own
            // item 42.
            fichePointeur.setCurrent((AbregeFiche) fichePointeur.getCorpus().getSubsetItemById(currentSubsetItem.getIdsubset()));
        }
    }

}
