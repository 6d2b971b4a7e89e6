/*
 * Holds the settings used to turn a fiche's values into form text, and is built only through the
 * three newInstance factories. Each private constructor stores the server, localisation and
 * pointeur, then derives two defaults. The item-to-string parameters come from the user when there
 * is one, or else from the localisation. The include summary comes from the UI component list of
 * the pointeur's corpus. Setters for these defaults and for both separator options treat null as a
 * request to restore the default, and FicheFormUtils reads these settings while formatting each
 * field.
 */
package fr.belradex.bdfserver.request.formfactory;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.request.GenericParameters;
import fr.belradex.bdfserver.request.tostring.FicheItemToString;
import fr.belradex.bdfserver.ui.corpus.CorpusUIUtils;
import fr.belradex.bdfserver.users.BdfUser;
import fr.belradex.bdfserver.users.BdfUserUtils;

import net.ixsavex.basedefiches.SubsetItem;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.include.IncludeSummary;
import net.ixsavex.basedefiches.pointeurs.FichePointeur;
import net.ixsavex.basedefiches.pointeurs.MasterSubsetItemPointeur;
import net.ixsavex.basedefiches.sphere.RedacteurKey;
import net.ixsavex.util.localisation.LocalisationInfo;
import net.ixsavex.util.text.SeparatorOptions;

public class FicheFormParameters {

    /**
     * Applied at construction and whenever a null separator option is set; the inline default
     * splits on ';' and the block default on a newline.
     */
    private final static SeparatorOptions DEFAULT_INLINE_SEPARATOROPTIONS = new SeparatorOptions(';', true, true);
    private final static SeparatorOptions DEFAULT_BLOCK_SEPARATOROPTIONS = new SeparatorOptions('\n', true, false);
    /**
     * Not left null: passing null to the setter recomputes the default from the user or the
     * localisation.
     */
    private FicheItemToString.Parameters ficheItemToStringParameters;
    private FichePointeur fichePointeur;
    /**
     * Null until setMasterSubsetItem or setMasterSubsetItemPointeur is called.
     */
    private SubsetItem masterSubsetItem;
    /**
     * Stays null when the instance is built from a BdfServer directly, because that constructor
     * never sets it.
     */
    private BdfContext bdfContext;
    private BdfServer bdfServer;
    /**
     * Set by the factories that take a BdfUser; it stays null with the LocalisationInfo factory,
     * so getDefaultSphereKey then returns null.
     */
    private RedacteurKey defaultRedacteurKey;
    private boolean newFiche = false;
    /**
     * Handed to FicheBlockToString by FicheFormUtils when a FicheBlockList is written out.
     */
    private boolean withSpecialParseChars = false;
    private SeparatorOptions inlineSeparatorOptions = DEFAULT_INLINE_SEPARATOROPTIONS;
    private SeparatorOptions blockSeparatorOptions = DEFAULT_BLOCK_SEPARATOROPTIONS;
    /**
     * Not left null after construction; passing null to its setter rebuilds it from the corpus.
     */
    private IncludeSummary includeSummary;
    private GenericParameters genericParameters;
    /**
     * Null with the LocalisationInfo constructor, which makes the default item-to-string
     * parameters come from localisationInfo instead.
     */
    private BdfUser bdfUser;
    private LocalisationInfo localisationInfo;

    /**
     * The fields must be assigned before the two init calls, because those calls read bdfUser,
     * localisationInfo, bdfServer and fichePointeur.
     */
    private FicheFormParameters(BdfContext bdfContext, BdfUser bdfUser, FichePointeur fichePointeur) {
        this.bdfContext = bdfContext;
        this.bdfServer = bdfContext.getBdfServer();
        this.bdfUser = bdfUser;
        this.localisationInfo = bdfUser.getLocalisationInfo();
        this.fichePointeur = fichePointeur;
        initDefaultFicheItemToStringParameters();
        initDefaultIncludeSummary();
    }

    /**
     * Builds without a user, so bdfUser and defaultRedacteurKey stay null.
     */
    private FicheFormParameters(BdfContext bdfContext, LocalisationInfo localisationInfo, FichePointeur fichePointeur) {
        this.bdfContext = bdfContext;
        this.bdfServer = bdfContext.getBdfServer();
        this.localisationInfo = localisationInfo;
        this.fichePointeur = fichePointeur;
        initDefaultFicheItemToStringParameters();
        initDefaultIncludeSummary();
    }

    /**
     * Takes the server directly and leaves bdfContext null, so getBdfContext returns null.
     */
    private FicheFormParameters(BdfServer bdfServer, BdfUser bdfUser, FichePointeur fichePointeur) {
        this.bdfServer = bdfServer;
        this.bdfUser = bdfUser;
        this.localisationInfo = bdfUser.getLocalisationInfo();
        this.fichePointeur = fichePointeur;
        initDefaultFicheItemToStringParameters();
        initDefaultIncludeSummary();
    }

    private void initDefaultFicheItemToStringParameters() {
        // When a user is present, the parameters are derived from the user rather than from the
        // localisation alone.
        if (bdfUser != null) {
            this.ficheItemToStringParameters = BdfUserUtils.getFicheItemToStringParameters(bdfUser);
        } else {
            this.ficheItemToStringParameters = BdfUserUtils.getFicheItemToStringParameters(localisationInfo);
        }
    }

    private void initDefaultIncludeSummary() {
        // The pointeur's subset is cast to Corpus, so a pointeur on any other subset type fails
        // here with a ClassCastException.
        this.includeSummary = CorpusUIUtils.getIncludeSummary(bdfServer.getUIManager().getComponentUIList((Corpus) fichePointeur.getSubset(), null));
    }

    public BdfContext getBdfContext() {
        return bdfContext;
    }

    public BdfServer getBdfServer() {
        return bdfServer;
    }

    public BdfUser getBdfUser() {
        return bdfUser;
    }

    public LocalisationInfo getLocalisationInfo() {
        return localisationInfo;
    }

    /**
     * Delegates to localisationInfo; FicheFormUtils uses it to pick the language of thesaurus
     * labels.
     */
    public int getWorkingLangInteger() {
        return localisationInfo.getWorkingLangInteger();
    }

    public FichePointeur getFichePointeur() {
        return fichePointeur;
    }

    public FicheItemToString.Parameters getFicheItemToStringParameters() {
        return ficheItemToStringParameters;
    }

    public void setFicheItemToStringParameters(FicheItemToString.Parameters ficheItemToStringParameters) {
        // Null recomputes the default from the user or the localisation instead of storing null.
        if (ficheItemToStringParameters == null) {
            initDefaultFicheItemToStringParameters();
        } else {
            this.ficheItemToStringParameters = ficheItemToStringParameters;
        }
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

    public RedacteurKey getDefaultRedacteurKey() {
        return defaultRedacteurKey;
    }

    public SubsetKey getDefaultSphereKey() {
        // Derived from the redacteur key on each call: a key whose sphere key is S gives S, and no
        // key gives null.
        if (defaultRedacteurKey == null) {
            return null;
        } else {
            return defaultRedacteurKey.getSphereKey();
        }
    }

    public void setDefaultRedacteurKey(RedacteurKey defaultRedacteurKey) {
        this.defaultRedacteurKey = defaultRedacteurKey;
    }

    public SeparatorOptions getInlineSeparatorOptions() {
        return inlineSeparatorOptions;
    }

    public void setInlineSeparatorOptions(SeparatorOptions inlineSeparatorOptions) {
        // Null falls back to the ';' default, so callers never read a null separator.
        if (inlineSeparatorOptions == null) {
            this.inlineSeparatorOptions = DEFAULT_INLINE_SEPARATOROPTIONS;
        } else {
            this.inlineSeparatorOptions = inlineSeparatorOptions;
        }
    }

    public SeparatorOptions getBlockSeparatorOptions() {
        return blockSeparatorOptions;
    }

    public void setBlockSeparatorOptions(SeparatorOptions blockSeparatorOptions) {
        // Null falls back to the newline default.
        if (blockSeparatorOptions == null) {
            this.blockSeparatorOptions = DEFAULT_BLOCK_SEPARATOROPTIONS;
        } else {
            this.blockSeparatorOptions = blockSeparatorOptions;
        }
    }

    public SubsetItem getMasterSubsetItem() {
        return masterSubsetItem;
    }

    public void setMasterSubsetItem(SubsetItem masterSubsetItem) {
        this.masterSubsetItem = masterSubsetItem;
    }

    /**
     * The master item of the new fiche of a slave corpus is the current item of the pointeur.
     */
    public void setMasterSubsetItemPointeur(MasterSubsetItemPointeur masterSubsetItemPointeur) {
        this.masterSubsetItem = masterSubsetItemPointeur.getCurrentSubsetItem();
    }

    public IncludeSummary getIncludeSummary() {
        return includeSummary;
    }

    public void setIncludeSummary(IncludeSummary includeSummary) {
        // Null rebuilds the summary from the pointeur's corpus, as the constructors do.
        if (includeSummary == null) {
            initDefaultIncludeSummary();
        } else {
            this.includeSummary = includeSummary;
        }
    }

    public GenericParameters getGenericParameters() {
        return genericParameters;
    }

    public void setGenericParameters(GenericParameters genericParameters) {
        this.genericParameters = genericParameters;
    }

    /**
     * Also takes the user's redacteur key as the default, which the LocalisationInfo variant does
     * not do.
     */
    public static FicheFormParameters newInstance(BdfContext bdfContext, BdfUser bdfUser, FichePointeur fichePointeur) {
        FicheFormParameters ficheFormParameters = new FicheFormParameters(bdfContext, bdfUser, fichePointeur);
        ficheFormParameters.setDefaultRedacteurKey(bdfUser.getRedacteurKey());
        return ficheFormParameters;
    }

    /**
     * There is no user here, so no default redacteur key is set.
     */
    public static FicheFormParameters newInstance(BdfContext bdfContext, LocalisationInfo localisationInfo, FichePointeur fichePointeur) {
        return new FicheFormParameters(bdfContext, localisationInfo, fichePointeur);
    }

    /**
     * Same as the first factory but without a BdfContext.
     */
    public static FicheFormParameters newInstance(BdfServer bdfServer, BdfUser bdfUser, FichePointeur fichePointeur) {
        FicheFormParameters ficheFormParameters = new FicheFormParameters(bdfServer, bdfUser, fichePointeur);
        ficheFormParameters.setDefaultRedacteurKey(bdfUser.getRedacteurKey());
        return ficheFormParameters;
    }

}
