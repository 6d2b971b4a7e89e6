package fr.belradex.bdfserver.ui;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * The named groups shared by the trees of corpus, thesaurus and spheres, with their label in each
 * language.
 */
public class SubsetKeyGroupTemplates {

    private final Map<String, Map<Integer, String>> templateMap = new LinkedHashMap<String, Map<Integer, String>>();

    public SubsetKeyGroupTemplates() {
    }

    public boolean containsGroupTemplate(String groupName) {
        return templateMap.containsKey(groupName);
    }

    /**
     * An existing template is kept as it is.
     */
    public void createTemplate(String groupName) {
        if (!templateMap.containsKey(groupName)) {
            templateMap.put(groupName, new TreeMap<Integer, String>());
        }
    }

    public void removeTemplate(String groupName) {
        templateMap.remove(groupName);
    }

    public Set<String> getGroupNameSet() {
        return templateMap.keySet();
    }

    /**
     * An empty or null label removes the language; nothing is done for an unknown template.
     */
    public void setLibelleString(String groupName, int langInteger, String libelleString) {
        Map<Integer, String> libelleMap = templateMap.get(groupName);
        if (libelleMap == null) {
            return;
        }
        if ((libelleString == null) || (libelleString.length() == 0)) {
            libelleMap.remove(langInteger);
        } else {
            libelleMap.put(langInteger, libelleString);
        }
    }

    /**
     * The label in the language, else in any language, else the name of the group.
     */
    public String getLibelleString(String groupName, int langInteger) {
        Map<Integer, String> libelleMap = templateMap.get(groupName);
        if ((libelleMap == null) || (libelleMap.isEmpty())) {
            return groupName;
        }
        String libelle = libelleMap.get(langInteger);
        if (libelle == null) {
            libelle = libelleMap.values().iterator().next();
        }
        return libelle;
    }

    public Map<Integer, String> getLibelleMap(String groupName) {
        return templateMap.get(groupName);
    }

}
