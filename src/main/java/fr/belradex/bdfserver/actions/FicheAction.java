package fr.belradex.bdfserver.actions;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;

/**
 * Requête portant sur une fiche
 */
public abstract class FicheAction implements BdfAction {

    private Corpus corpus;
    private AbregeFiche abregeFiche;

    /**
     * Subclass constructors are package-private, so instances come from the static factories
     * below, which set corpus and abrégé.
     */
    protected FicheAction() {
    }

    /**
     * Throws NullPointerException if the action was built from a null corpus.
     */
    public SubsetKey getCorpusKey() {
        return corpus.getSubsetKey();
    }

    /**
     * Retourne le corpus auquelle appartient la fiche.
     */
    public Corpus getCorpus() {
        return corpus;
    }

    private void setCorpus(Corpus corpus) {
        this.corpus = corpus;
    }

    /**
     * Retourne l'abrégé de la fiche. S'il s'agit d'une action sur toutes les
     * fiches, alors la méthode retourne null (d'où la méthode isAllFicheAction)
     */
    public AbregeFiche getAbregeFiche() {
        return abregeFiche;
    }

    private void setAbregeFiche(AbregeFiche abregeFiche) {
        this.abregeFiche = abregeFiche;
    }

    /**
     * Indique que l'action porte sur toutes les fiches et pas sur une fiche
     * spécifique.
     */
    public boolean isAllFicheAction() {
        return (abregeFiche == null);
    }


    /**
     * Action on every fiche of the corpus: the abrégé stays null, so isAllFicheAction returns
     * true.
     */
    public static ReadFiche getReadFiche(Corpus corpus) {
        return (ReadFiche) init(corpus, new ReadFiche());
    }


    public static WriteFiche getWriteFiche(Corpus corpus) {
        return (WriteFiche) init(corpus, new WriteFiche());
    }


    public static SendFiche getSendFiche(Corpus corpus) {
        return (SendFiche) init(corpus, new SendFiche());
    }


    /**
     * abregeFiche must not be null; the corpus is taken from it.
     */
    public static ReadFiche getReadFiche(AbregeFiche abregeFiche) {
        return (ReadFiche) init(abregeFiche, new ReadFiche());
    }


    public static WriteFiche getWriteFiche(AbregeFiche abregeFiche) {
        return (WriteFiche) init(abregeFiche, new WriteFiche());
    }


    public static SendFiche getSendFiche(AbregeFiche abregeFiche) {
        return (SendFiche) init(abregeFiche, new SendFiche());
    }

    
    private static FicheAction init(Corpus corpus, FicheAction ficheAction) {
        return init(corpus, null, ficheAction);
    }

    
    private static FicheAction init(AbregeFiche abregeFiche, FicheAction ficheAction) {
        return init(abregeFiche.getCorpus(), abregeFiche, ficheAction);
    }

    
    /**
     * Returns the instance it was given, which is why the factories' casts always succeed.
     */
    private static FicheAction init(Corpus corpus, AbregeFiche abregeFiche, FicheAction ficheAction) {
        ficheAction.setCorpus(corpus);
        ficheAction.setAbregeFiche(abregeFiche);
        return ficheAction;
    }

}
