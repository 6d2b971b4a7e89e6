/*
 * Carries what PiocheRequest derives from a picker request to the printer that renders it. Page
 * codes 1 to 6 and XML data codes 11 to 15 go through the inherited html page code and special
 * response type setters. The fields hold the caller id, the chosen subsets, the limit, the search
 * conditions, the extra param and, for geocoding, the corpus.
 */
package fr.belradex.bdfserver.servlets.pioche;

import fr.belradex.bdfserver.request.BdfBundle;
import fr.belradex.bdfserver.response.BdfResponseParameters;

import java.util.List;

import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.util.conditions.ConditionGroup;
import net.ixsavex.util.localisation.LocalisationInfo;

public class PiocheResponseParameters extends BdfResponseParameters {

    public final static short MOTCLE_PAGE = 1;
    public final static short FICHE_PAGE = 2;
    public final static short REDACTEUR_PAGE = 3;
    public final static short LANGUE_PAGE = 4;
    public final static short PAYS_PAGE = 5;
    public final static short GEOCODAGE_PAGE = 6;

    public final static short MOTCLE_XMLDATA = 11;
    public final static short FICHE_XMLDATA = 12;
    public final static short REDACTEUR_XMLDATA = 13;
    public final static short LANGUE_XMLDATA = 14;
    public final static short PAYS_XMLDATA = 15;

    public final static short GET_IDALPHA = 21;
    public final static short GET_IDTHS = 22;
    public final static short GET_LIBELLE = 23;

    private String appelant;
    /**
     * Null when the subsets parameter was empty or when the request took a path that sets no list,
     * such as categories 6 and 7 or geocoding.
     */
    private List subset;
    private int limite;
    private short getType;
    private ConditionGroup conditionGroup;
    private Object param; //"Idths" String for thesaurus pickers, sphere SubsetKey for user pickers
    /**
     * PiocheRequest sets this on the geocoding path once the corpus and field are validated and
     * the coordinates parse.
     */
    private Corpus corpus;

    /**
     * Builds the base parameters from the bundle's server and user.
     */
    public PiocheResponseParameters(BdfBundle bdfBundle) {
        super(bdfBundle.getBdfServer(), bdfBundle.getBdfUser());
    }

    public String getAppelant() {
        return appelant;
    }

    public void setAppelant(String appelant) {
        this.appelant = appelant;
    }

    public List getSubsetList() {
        return subset;
    }

    public void setSubsetList(List subset) {
        this.subset = subset;
    }

    public Object getParam() {
        return param;
    }

    public void setParam(Object param) {
        this.param = param;
    }

    public int getLimite() {
        return limite;
    }

    public void setLimite(int limite) {
        this.limite = limite;
    }

    public short getGetType() {
        return getType;
    }

    public void setGetType(short getType) {
        this.getType = getType;
    }

    /**
     * Stores the language as a new LocalisationInfo on the base class rather than in a field of
     * its own.
     */
    public void setWorkingLangInteger(int langInteger) {
        setLocalisationInfo(new LocalisationInfo(langInteger));
    }

    public void setConditionGroup(ConditionGroup conditionGroup) {
        this.conditionGroup = conditionGroup;
    }

    public ConditionGroup getConditionGroup() {
        return conditionGroup;
    }

    public Corpus getCorpus() {
        return corpus;
    }

    public void setCorpus(Corpus corpus) {
        this.corpus = corpus;
    }

}
