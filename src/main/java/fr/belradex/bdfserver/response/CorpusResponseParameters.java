/*
 * Carries the corpus being edited along with the page codes for the corpus administration screens.
 * Handlers set the corpus before rendering; it stays null otherwise.
 */
package fr.belradex.bdfserver.response;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.users.BdfUser;

import net.ixsavex.basedefiches.corpus.Corpus;

public class CorpusResponseParameters extends BdfResponseParameters {

    /**
     * Codes 1 to 12 and then 22; all are at or below 1000, so setType ignores them.
     */
    public final static short INDEX_PAGE = 1;
    public final static short INTITULESFORM_PAGE = 2;
    public final static short FIELDCREATIONFORM_PAGE = 3;
    public final static short OPTIONSFORM_PAGE = 4;
    public final static short CORPUSCREATIONFORM_PAGE = 5;
    public final static short INSERTFORM_PAGE = 6;
    public final static short UIFORM_PAGE = 7;
    public final static short CORPUSREMOVEFORM_PAGE = 8;
    public final static short FIELDREMOVEFORM_PAGE = 9;
    public final static short INSERTFORM_INDEXATION_PAGE = 10;
    public final static short INSERTFORM_LIAGE_PAGE = 11;
    public final static short INSERTFORM_COMMENT_PAGE = 12;
    public final static short COMMANDS_PAGE = 22;
    /**
     * Null until setCorpus is called.
     */
    private Corpus corpus;

    public CorpusResponseParameters(BdfServer bdfServer, BdfUser bdfUser) {
        super(bdfServer, bdfUser);
    }

    public Corpus getCorpus() {
        return corpus;
    }

    public void setCorpus(Corpus corpus) {
        this.corpus = corpus;
    }

}
