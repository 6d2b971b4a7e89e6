/*
 * Holds the per-user state of one redacteur on a BdfServer: localisation with the typographic
 * options derived from it, fiche selection options, and the cached sorted abridged fiche list
 * built from them. It also keeps chosen XSL template names and stream transformer keys per
 * transformation, free parameters, and client details. The constructor sets defaults and then
 * hands the object to the server storage's loadBdfUser, so those defaults are in place before
 * storage sees it. Selection changes do not refresh the cached list, so
 * updateAbregeFicheSortedList must be called afterwards.
 */
package fr.belradex.bdfserver.users;

import fr.belradex.bdfserver.AvailableFormatLocales;
import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.beans.TableExportParametersBean;
import fr.belradex.bdfserver.managers.LangConfig;
import fr.belradex.bdfserver.managers.transformation.StreamTransformerKey;
import fr.belradex.bdfserver.managers.transformation.TransformationKey;
import fr.belradex.bdfserver.managers.transformation.XslTransformerKey;
import fr.belradex.bdfserver.request.QuoteOptions;
import fr.belradex.bdfserver.request.TypoOptions;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.ixsavex.basedefiches.selection.AbregeFicheSortedList;
import net.ixsavex.basedefiches.selection.FicheSelectOptions;
import net.ixsavex.basedefiches.selection.FicheSelector;
import net.ixsavex.basedefiches.selection.SelectionUtils;
import net.ixsavex.basedefiches.sphere.RedacteurKey;
import net.ixsavex.util.localisation.LocalisationInfo;

public class BdfUser implements BdfUserConstants {

    private Map<TransformationKey, String> templateNameMap = new HashMap<TransformationKey, String>();
    private Map<String, StreamTransformerKey> streamTransformerKeyMap = new HashMap<String, StreamTransformerKey>();
    private Map<String, Object> parameterMap = new HashMap<String, Object>();
    /**
     * Read-only views of the live maps above: getters see later changes, but callers cannot write
     * through them.
     */
    private Map<TransformationKey, String> unmodifiableTemplateNameMap = Collections.unmodifiableMap(templateNameMap);
    private Map<String, StreamTransformerKey> unmodifiableStreamTransformerKeyMap = Collections.unmodifiableMap(streamTransformerKeyMap);
    private Object sessionObject = null;
    private RedacteurKey redacteurKey;
    private BdfServer bdfServer;
    private FicheSelectOptions ficheSelectOptions;
    /**
     * Starts as the same object as ficheSelectOptions, so in-place changes to the initial options
     * show through both fields until one of them is replaced.
     */
    private FicheSelectOptions defaultFicheSelectOptions;
    private short abregeFicheSortType;
    private LocalisationInfo localisationInfo;
    private TableExportParametersBean tableExportParametersBean;
    private TypoOptions typoOptions;
    private String[] roleNameArray;
    private boolean withJQuery = false;
    private short screenWidth;
    private AbregeFicheSortedList abregeFicheSortedList = null;
    private String baseDeFichesURL;
    /**
     * True while the cached list was supplied from outside. In that state
     * updateAbregeFicheSortedList keeps the list, and only setFicheSelectOptions clears the flag.
     */
    private boolean customAbregeFicheList = false;

    public BdfUser(BdfServer bdfServer, RedacteurKey redacteurKey) {
        this.redacteurKey = redacteurKey;
        this.bdfServer = bdfServer;
        this.ficheSelectOptions = new FicheSelectOptions();
        RedacteurKey[] redacteurKeyArray = {redacteurKey};
        this.ficheSelectOptions.setRedacteurKeyArray(redacteurKeyArray);
        // The initial selection covers only fiches of this redacteur.
        this.defaultFicheSelectOptions = ficheSelectOptions;
        this.abregeFicheSortType = 0;
        // localisationInfo must be set before initTypoOptions, which reads its format locale.
        this.localisationInfo = bdfServer.getConfigurationManager().getLangConfig().getDefaultLocalisationInfo();
        initTypoOptions();
        bdfServer.getBdfStorage().loadBdfUser(this);
    }

    /**
     * Quote options follow the format locale, so this runs again whenever the localisation
     * changes.
     */
    private void initTypoOptions() {
        this.typoOptions = new TypoOptions();
        this.typoOptions.setQuoteOptions(QuoteOptions.getQuoteOptions(localisationInfo.getFormatLocale()));
    }

    public RedacteurKey getRedacteurKey() {
        return redacteurKey;
    }

    public int getWorkingLangInteger() {
        return localisationInfo.getWorkingLangInteger();
    }

    public Locale getFormatLocale() {
        return localisationInfo.getFormatLocale();
    }

    public LocalisationInfo getLocalisationInfo() {
        return localisationInfo;
    }

    public String[] getRoleNameArray() {
        return roleNameArray;
    }

    public void setRoleNameArray(String[] roleNameArray) {
        this.roleNameArray = roleNameArray;
    }

    /**
     * A null argument restores the server default localisation. Otherwise an unconfigured working
     * language falls back to the default one. The format locale is the nearest available one to
     * the requested format locale, else to the working language now in use, else the configured
     * default. For example, an unknown working language whose format locale has no near match ends
     * up formatted like the default working language.
     */
    public void setLocalisationInfo(LocalisationInfo localisationInfo) {
        LangConfig langConfig = bdfServer.getConfigurationManager().getLangConfig();
        if (localisationInfo == null) {
            this.localisationInfo = langConfig.getDefaultLocalisationInfo();
            initTypoOptions();
        } else {
            int workingLang = localisationInfo.getWorkingLangInteger();
            if (!langConfig.containsWorkingLangInteger(workingLang)) {
                workingLang = langConfig.getDefaultWorkingLangInteger();
            }
            Locale formatLocale = AvailableFormatLocales.getNearestAvailableLocale(localisationInfo.getFormatLocaleInteger());
            if (formatLocale == null) {
                formatLocale = AvailableFormatLocales.getNearestAvailableLocale(workingLang);
                if (formatLocale == null) {
                    formatLocale = langConfig.getDefaultFormatLocale();
                }
            }
            this.localisationInfo = new LocalisationInfo(workingLang, formatLocale);
            initTypoOptions();
        }
    }

    public Object getSessionObject() {
        return sessionObject;
    }

    /**
     * Builds a key even when no template name has been set, passing null as the name.
     */
    public XslTransformerKey getXslTransformerKey(TransformationKey transformationKey) {
        String templateName = templateNameMap.get(transformationKey);
        return new XslTransformerKey(transformationKey, templateName);
    }

    public StreamTransformerKey getStreamTransformerKey(TransformationKey transformationKey, String content) {
        // Finds a key only if toStringKey of the transformation key and content gives the same
        // string as toStringKey of the stored key. It returns null otherwise.
        return streamTransformerKeyMap.get(StreamTransformerKey.toStringKey(transformationKey, content));
    }

    public void setXSLTemplateName(TransformationKey transformationKey, String templateName) {
        // A null name removes the choice instead of storing null.
        if (templateName == null) {
            templateNameMap.remove(transformationKey);
        } else {
            templateNameMap.put(transformationKey, templateName);
        }
    }

    public void putStreamTransformerKey(StreamTransformerKey streamTransformerKey) {
        // A later key with the same string form replaces the earlier one.
        streamTransformerKeyMap.put(StreamTransformerKey.toStringKey(streamTransformerKey), streamTransformerKey);
    }

    public Map<TransformationKey, String> getTemplateNameMap() {
        return unmodifiableTemplateNameMap;
    }

    public Map<String, StreamTransformerKey> getStreamTransformerKeyMap() {
        return unmodifiableStreamTransformerKeyMap;
    }


    public FicheSelectOptions getFicheSelectOptions() {
        return ficheSelectOptions;
    }

    /**
     * Clears the custom-list flag so that the next updateAbregeFicheSortedList rebuilds the list
     * from these options.
     */
    public void setFicheSelectOptions(FicheSelectOptions ficheSelectOptions) {
        this.ficheSelectOptions = ficheSelectOptions;
        this.customAbregeFicheList = false;
    }

    public void setDefaultFicheSelectOptions(FicheSelectOptions defaultFicheSelectOptions) {
        this.defaultFicheSelectOptions = defaultFicheSelectOptions;
    }

    public FicheSelectOptions getDefaultFicheSelectOptions() {
        return defaultFicheSelectOptions;
    }

    public short getAbregeFicheSortType() {
        return abregeFicheSortType;
    }

    /**
     * Throws IllegalArgumentException for a type AbregeFicheSortedList rejects. A valid type takes
     * effect only on the next list update.
     */
    public void setAbregeFicheSortType(short abregeFicheSortType) {
        if (!AbregeFicheSortedList.isValideShortType(abregeFicheSortType)) {
            throw new IllegalArgumentException("abregeFicheSortType is not valid");
        }
        this.abregeFicheSortType = abregeFicheSortType;
    }

    public AbregeFicheSortedList getAbregeFicheSortedList() {
        return abregeFicheSortedList;
    }

    /**
     * Marks the list as custom, which stops updateAbregeFicheSortedList from replacing it until
     * new select options are set.
     */
    public void setAbregeFicheSortedList(AbregeFicheSortedList abregeFicheSortedList) {
        this.abregeFicheSortedList = abregeFicheSortedList;
        this.customAbregeFicheList = true;
    }

    /**
     * Returns false without change when the list is custom. Otherwise it selects fiches in the
     * working language with the current options, restricted to those the permission manager makes
     * eligible for this user. It sorts them by the current sort type and returns true.
     */
    public boolean updateAbregeFicheSortedList() {
        if (customAbregeFicheList) {
            return false;
        }
        FicheSelector selector = new FicheSelector(bdfServer.getBasedefiches(), getWorkingLangInteger());
        selector.addFicheSelectOptions(getFicheSelectOptions());
        selector.setFicheEligibility(bdfServer.getPermissionManager().getFicheEligibility(this));
        this.abregeFicheSortedList = SelectionUtils.getAbregeFicheSortedList(selector, getAbregeFicheSortType());
        return true;
    }

    /**
     * Returns null both for an absent key and for a key stored with a null value.
     */
    public Object getParameterValue(String paramKey) {
        return parameterMap.get(paramKey);
    }

    public void setParameterValue(String paramKey, Object value) {
        parameterMap.put(paramKey, value);
    }

    public TableExportParametersBean getTableExportParametersBean() {
        return tableExportParametersBean;
    }

    public void setTableExportParametersBean(TableExportParametersBean tableExportParametersBean) {
        // Stores a new instance built from the argument rather than the argument itself, and null
        // clears the stored bean.
        if (tableExportParametersBean != null) {
            this.tableExportParametersBean = new TableExportParametersBean(tableExportParametersBean);
        } else {
            this.tableExportParametersBean = null;
        }
    }

    public TypoOptions getTypoOptions() {
        return typoOptions;
    }

    public void setSessionObject(Object sessionObject) {
        this.sessionObject = sessionObject;
    }

    public BdfServer getBdfServer() {
        return bdfServer;
    }

    public boolean isWithJQuery() {
        return withJQuery;
    }

    public void setWithJQuery(boolean withJQuery) {
        this.withJQuery = withJQuery;
    }

    public short getScreenWidth() {
        return screenWidth;
    }

    public void setScreenWidth(short screenWidth) {
        this.screenWidth = screenWidth;
    }

    public String getBaseDeFichesURL() {
        return baseDeFichesURL;
    }

    public void setBaseDeFichesURL(String baseDeFichesURL) {
        this.baseDeFichesURL = baseDeFichesURL;
    }

}
