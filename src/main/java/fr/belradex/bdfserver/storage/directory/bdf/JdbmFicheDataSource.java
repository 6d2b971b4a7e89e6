package fr.belradex.bdfserver.storage.directory.bdf;

import fr.belradex.bdfserver.storage.directory.jdbm.BasedefichesJdbm;

import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.fiche.Fiche;
import net.ixsavex.basedefiches.impl.FicheDataSource;

/**
 * Fiches are read from the jdbm store, and written both to their XML file (the reference) and to
 * the store. A fiche missing from the store is read from its file.
 */
public class JdbmFicheDataSource implements FicheDataSource {

    private BdfDirectories bdfDirectories;
    private BasedefichesJdbm basedefichesJdbm;

    public JdbmFicheDataSource(BdfDirectories bdfDirectories, BasedefichesJdbm basedefichesJdbm) {
        this.bdfDirectories = bdfDirectories;
        this.basedefichesJdbm = basedefichesJdbm;
    }

    @Override
    public Fiche getFiche(AbregeFiche abregeFiche, boolean withCroisement) {
        Fiche fiche = basedefichesJdbm.getFiche(abregeFiche);
        if (fiche == null) {
            fiche = FicheStorageFile.getFicheStorageFile(bdfDirectories, abregeFiche).getFiche(abregeFiche.getCorpus(), withCroisement);
        }
        return fiche;
    }

    @Override
    public void saveFiche(AbregeFiche abregeFiche, Fiche fiche) {
        FicheStorageFile.saveFiche(bdfDirectories, abregeFiche, fiche);
        basedefichesJdbm.updateFiche(abregeFiche, fiche, true);
    }

    @Override
    public void removeFiche(AbregeFiche abregeFiche) {
        FicheStorageFile.getFicheStorageFile(bdfDirectories, abregeFiche).delete();
        basedefichesJdbm.removeFiche(abregeFiche);
    }

}
