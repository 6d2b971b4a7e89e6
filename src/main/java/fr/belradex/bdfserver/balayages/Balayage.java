/*
 * Holds the definition of a balayage: its names, output path, transformation flag, post command,
 * default language option, localisation lists, modes, global fiche selection options, units and
 * site map option. The main constructor keeps the given lists as they are and builds a read-only
 * name index over the modes. The copy constructor shares every list and object with its source, so
 * a copy differs from it only after setLocalisationLists is called on the copy.
 */
package fr.belradex.bdfserver.balayages;

import fr.belradex.bdfserver.balayages.api.SiteMapOption;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.ixsavex.basedefiches.selection.FicheSelectOptions;
import net.ixsavex.util.localisation.LocalisationLists;

/**
 * Définition d'un balayage : réglages généraux, modes, sélection globale de fiches et unités.
 * Seules les langues peuvent changer après la lecture, sur une copie.
 */
public class Balayage {

    private final String name;
    private final String rootName;
    private final String path;
    private final boolean withTransformation;
    private final String postCommand;
    private final short defaultLangOption;
    /**
     * The only field that is not final; replacing it on a copy leaves the source untouched.
     */
    private LocalisationLists localisationLists;
    /**
     * Keyed by each mode's getName(); when two modes share a name, the later one replaces the
     * earlier here while modeList keeps both, so modes "a", "b", "a" give a count of 3 but a map
     * of 2 entries.
     */
    private final Map<String, BalayageMode> modeMap;
    private final List<BalayageMode> modeList;
    private final List<FicheSelectOptions> globalFicheSelectOptionsList;
    private final List<BalayageUnit> balayageUnitList;
    private final SiteMapOption siteMapOption;

    public Balayage(String name, String rootName, String path, boolean withTransformation, String postCommand, short defaultLangOption, LocalisationLists localisationLists, List<BalayageMode> modeList, List<FicheSelectOptions> globalFicheSelectOptionsList, List<BalayageUnit> balayageUnitList, SiteMapOption siteMapOption) {
        this.name = name;
        this.rootName = rootName;
        this.path = path;
        this.withTransformation = withTransformation;
        this.postCommand = postCommand;
        this.defaultLangOption = defaultLangOption;
        this.localisationLists = localisationLists;
        this.modeList = modeList;
        // LinkedHashMap keeps the entries in the order of modeList.
        Map<String, BalayageMode> map = new LinkedHashMap<String, BalayageMode>();
        for (BalayageMode balayageMode : modeList) {
            map.put(balayageMode.getName(), balayageMode);
        }
        // Wrapping the local map means callers of getModeMap() cannot add or remove modes.
        this.modeMap = Collections.unmodifiableMap(map);
        this.globalFicheSelectOptionsList = globalFicheSelectOptionsList;
        this.balayageUnitList = balayageUnitList;
        this.siteMapOption = siteMapOption;
    }

    /**
     * Passes the same references, so both objects share the mode, selection and unit lists; only
     * the mode map is rebuilt, over the same mode objects.
     */
    public Balayage(Balayage balayage) {
        this(balayage.name, balayage.rootName, balayage.path, balayage.withTransformation, balayage.postCommand, balayage.defaultLangOption, balayage.localisationLists, balayage.modeList, balayage.globalFicheSelectOptionsList, balayage.balayageUnitList, balayage.siteMapOption);
    }

    public String getName() {
        return name;
    }

    /**
     * Sous-répertoire de sortie des balayages, null pour le nom du balayage.
     */
    public String getRootName() {
        return rootName;
    }

    public String getPath() {
        return path;
    }

    public boolean isWithTransformation() {
        return withTransformation;
    }

    public String getPostCommand() {
        return postCommand;
    }

    public short getDefaultLangOption() {
        return defaultLangOption;
    }

    public LocalisationLists getLocalisationLists() {
        return localisationLists;
    }

    public void setLocalisationLists(LocalisationLists localisationLists) {
        this.localisationLists = localisationLists;
    }

    /**
     * Counts modeList, which can exceed the size of getModeMap() when names repeat.
     */
    public int getBalayageModeCount() {
        return modeList.size();
    }

    /**
     * Valid indexes run from 0 to getBalayageModeCount() minus one, in the order given to the
     * constructor.
     */
    public BalayageMode getBalayageMode(int i) {
        return modeList.get(i);
    }

    public Map<String, BalayageMode> getModeMap() {
        return modeMap;
    }

    public List<FicheSelectOptions> getGlobalFicheSelectOptionsList() {
        return globalFicheSelectOptionsList;
    }

    public int getBalayageUnitCount() {
        return balayageUnitList.size();
    }

    /**
     * Valid indexes run from 0 to getBalayageUnitCount() minus one, in the order of the list given
     * to the constructor.
     */
    public BalayageUnit getBalayageUnit(int i) {
        return balayageUnitList.get(i);
    }

    /**
     * Null sans plan du site.
     */
    public SiteMapOption getSiteMapOption() {
        return siteMapOption;
    }

}
