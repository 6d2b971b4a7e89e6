/*
 * Holds, on top of BdfResponseParameters, the objects a saisie command resolves for its page. The
 * accessors are plain getters and setters with no checks, so each field stays null until a command
 * sets it and a later call replaces the earlier value.
 */
package fr.belradex.bdfserver.servlets.saisie;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.response.BdfResponseParameters;
import fr.belradex.bdfserver.users.BdfUser;

import net.ixsavex.basedefiches.SubsetItem;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;

/**
 * Parameters of the entry pages: the corpus and the fiche being entered, the thesaurus and the
 * motcle of an indexation, and the master item of a slave fiche to create.
 */
public class SaisieResponseParameters extends BdfResponseParameters {

    private Corpus corpus;
    private AbregeFiche abregeFiche;
    private Thesaurus thesaurus;
    private Motcle motcle;
    /**
     * DefaultCommand sets this only when an unknown fiche of a master corpus allows slave
     * creation, so pages must accept null here.
     */
    private SubsetItem masterSubsetItem;

    public SaisieResponseParameters(BdfServer bdfServer, BdfUser bdfUser) {
        super(bdfServer, bdfUser);
    }

    public Corpus getCorpus() {
        return corpus;
    }

    public void setCorpus(Corpus corpus) {
        this.corpus = corpus;
    }

    public AbregeFiche getAbregeFiche() {
        return abregeFiche;
    }

    public void setAbregeFiche(AbregeFiche abregeFiche) {
        this.abregeFiche = abregeFiche;
    }

    public Thesaurus getThesaurus() {
        return thesaurus;
    }

    public void setThesaurus(Thesaurus thesaurus) {
        this.thesaurus = thesaurus;
    }

    public Motcle getMotcle() {
        return motcle;
    }

    public void setMotcle(Motcle motcle) {
        this.motcle = motcle;
    }

    public SubsetItem getMasterSubsetItem() {
        return masterSubsetItem;
    }

    public void setMasterSubsetItem(SubsetItem masterSubsetItem) {
        this.masterSubsetItem = masterSubsetItem;
    }

}
