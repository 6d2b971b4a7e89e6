/*
 * Holds the settings that a fiche form is built from: the server, user, corpus, localisation, the
 * target fiche pointer, the default redacteur, the separator options, the include summary and the
 * UI component list. Callers create it with the no-argument constructor and fill it through
 * setters, and form code reads the values back through getters. No setter validates or copies its
 * argument. Two getters derive their result instead of returning a field: the working language
 * comes from the localisation info, and the default sphere key comes from the default redacteur
 * key.
 */
package fr.belradex.bdfserver.request.formfactory;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.request.GenericParameters;
import fr.belradex.bdfserver.request.tostring.FicheItemToString;
import fr.belradex.bdfserver.ui.ComponentUIList;
import fr.belradex.bdfserver.users.BdfUser;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.include.IncludeSummary;
import net.ixsavex.basedefiches.pointeurs.FichePointeur;
import net.ixsavex.basedefiches.pointeurs.MasterSubsetItemPointeur;
import net.ixsavex.basedefiches.sphere.RedacteurKey;
import net.ixsavex.util.localisation.LocalisationInfo;
import net.ixsavex.util.text.SeparatorOptions;

public class FicheFormParameters {

    private BdfServer bdfServer;
    private FicheItemToString.Parameters ficheItemToStringParameters;
    private int workingLangInteger;
    private FichePointeur fichePointeur;
    private MasterSubsetItemPointeur masterSubsetItemPointeur;
    private RedacteurKey defaultRedacteurKey;
    /**
     * Both flags stay false until a caller sets them, so a freshly built instance has neither flag
     * on.
     */
    private boolean newFiche = false;
    private boolean withSpecialParseChars = false;
    /**
     * The inline separator defaults to a semicolon and the block separator to a newline, and the
     * two defaults differ in their third constructor flag. The setters replace the whole options
     * object instead of changing these defaults.
     */
    private SeparatorOptions inlineSeparatorOptions = new SeparatorOptions(';', true, true);
    private SeparatorOptions blockSeparatorOptions = new SeparatorOptions('\n', true, false);
    private IncludeSummary includeSummary;
    private GenericParameters genericParameters;
    private BdfUser bdfUser;
    private LocalisationInfo localisationInfo;
    private Corpus corpus;
    private ComponentUIList componentUIList;
    /**
     * Stays null unless setResultPage is called.
     */
    private String resultPage = null;

    /**
     * Every reference field starts null, apart from the two separator options, so callers must set
     * what their form needs before reading it.
     */
    public FicheFormParameters() {
    }

    public BdfServer getBdfServer() {
        return bdfServer;
    }

    public void setBdfServer(BdfServer bdfServer) {
        this.bdfServer = bdfServer;
    }

    public FicheItemToString.Parameters getFicheItemToStringParameters() {
        return ficheItemToStringParameters;
    }

    public void setFicheItemToStringParameters(FicheItemToString.Parameters ficheItemToStringParameters) {
        this.ficheItemToStringParameters = ficheItemToStringParameters;
    }

    public LocalisationInfo getLocalisationInfo() {
        return localisationInfo;
    }

    public void setLocalisationInfo(LocalisationInfo localisationInfo) {
        this.localisationInfo = localisationInfo;
    }

    public boolean isNewFiche() {
        return newFiche;
    }

    public void setNewFiche(boolean newFiche) {
        this.newFiche = newFiche;
    }

    public boolean isWithSpecialParseChars() {
        return withSpecialParseChars;
    }

    public void setWithSpecialParseChars(boolean withSpecialParseChars) {
        this.withSpecialParseChars = withSpecialParseChars;
    }

    public FichePointeur getFichePointeur() {
        return fichePointeur;
    }

    public void setFichePointeur(FichePointeur fichePointeur) {
        this.fichePointeur = fichePointeur;
    }

    public RedacteurKey getDefaultRedacteurKey() {
        return defaultRedacteurKey;
    }

    public void setDefaultRedacteurKey(RedacteurKey defaultRedacteurKey) {
        this.defaultRedacteurKey = defaultRedacteurKey;
    }

    public SeparatorOptions getInlineSeparatorOptions() {
        return inlineSeparatorOptions;
    }

    public void setInlineSeparatorOptions(SeparatorOptions separatorOptions) {
        this.inlineSeparatorOptions = separatorOptions;
    }

    public SeparatorOptions getBlockSeparatorOptions() {
        return blockSeparatorOptions;
    }

    public void setBlockSeparatorOptions(SeparatorOptions separatorOptions) {
        this.blockSeparatorOptions = separatorOptions;
    }

    public MasterSubsetItemPointeur getMasterSubsetItemPointeur() {
        return masterSubsetItemPointeur;
    }

    public void setMasterSubsetItemPointeur(MasterSubsetItemPointeur masterSubsetItemPointeur) {
        this.masterSubsetItemPointeur = masterSubsetItemPointeur;
    }

    /**
     * The result is computed on each call from localisationInfo, not read from a stored field. It
     * returns 0 while no localisation info has been set, so setLocalisationInfo must come first to
     * get a real language code.
     */
    public int getWorkingLangInteger() {
        if (localisationInfo != null) {
            return localisationInfo.getWorkingLangInteger();
        }
        return 0;
    }

    /**
     * Returns null when no default redacteur is set. Otherwise it returns the sphere key carried
     * inside the redacteur key, so it always follows the latest value given to
     * setDefaultRedacteurKey.
     */
    public SubsetKey getDefaultSphereKey() {
        if (defaultRedacteurKey == null) {
            return null;
        } else {
            return defaultRedacteurKey.getSphereKey();
        }
    }

    public IncludeSummary getIncludeSummary() {
        return includeSummary;
    }

    public void setIncludeSummary(IncludeSummary includeSummary) {
        this.includeSummary = includeSummary;
    }

    public GenericParameters getGenericParameters() {
        return genericParameters;
    }

    public void setGenericParameters(GenericParameters genericParameters) {
        this.genericParameters = genericParameters;
    }

    public BdfUser getBdfUser() {
        return bdfUser;
    }

    public void setBdfUser(BdfUser bdfUser) {
        this.bdfUser = bdfUser;
    }

    public ComponentUIList getComponentUIList() {
        return componentUIList;
    }

    public void setComponentUIList(ComponentUIList componentUIList) {
        this.componentUIList = componentUIList;
    }

    public Corpus getCorpus() {
        return corpus;
    }

    public void setCorpus(Corpus corpus) {
        this.corpus = corpus;
    }

    public String getResultPage() {
        return resultPage;
    }

    public void setResultPage(String resultPage) {
        this.resultPage = resultPage;
    }

}
