/*
 * Collects bit masks per key for four kinds of crossing data: languages, countries, datations and,
 * per sphere, redactor ids. Each add call ORs its mask into any value already stored for that key,
 * so repeated calls accumulate flags. The getters return the live maps, not copies.
 */
package fr.belradex.bdfimpl;

import java.util.HashMap;
import java.util.Map;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.sphere.RedacteurKey;
import net.ixsavex.util.collections.LinkedIntHashMap;

public class CroisementBundle {

    LinkedIntHashMap languesMap;
    LinkedIntHashMap paysMap;
    LinkedIntHashMap datationMap;
    /**
     * Maps a sphere SubsetKey to a LinkedIntHashMap of idsphere to mask.
     */
    HashMap sphereMapOfMap;

    public CroisementBundle() {
        languesMap = new LinkedIntHashMap();
        paysMap = new LinkedIntHashMap();
        datationMap = new LinkedIntHashMap();
        sphereMapOfMap = new HashMap();
    }

    public void addLangue(int langInteger, int mask) {
        add(languesMap, langInteger, mask);
    }

    public void addPays(int countryInteger, int mask) {
        add(paysMap, countryInteger, mask);
    }

    public void addDatation(int datation, int mask) {
        add(datationMap, datation, mask);
    }

    public void addRedacteurKey(RedacteurKey redacteurKey, int mask) {
        SubsetKey sphereKey = redacteurKey.getSphereKey();
        // Redactor keys without a sphere key are ignored.
        if (sphereKey == null) {
            return;
        }
        LinkedIntHashMap sphereMap = (LinkedIntHashMap) sphereMapOfMap.get(sphereKey);
        if (sphereMap == null) {
            sphereMap = new LinkedIntHashMap();
            sphereMapOfMap.put(sphereKey, sphereMap);
        }
        add(sphereMap, redacteurKey.getIdsphere(), mask);
    }


    /**
     * Example: addLangue(5, 1) then addLangue(5, 4) leaves 5 under key 5 (1 | 4). The parameter
     * langInteger also receives country, datation and idsphere keys.
     */
    private void add(LinkedIntHashMap map, int langInteger, int mask) {
        Integer itg = (Integer) map.get(langInteger);
        if (itg == null) {
            map.put(langInteger, new Integer(mask));
        } else {
            int nvmsk = mask | itg.intValue();
            map.put(langInteger, new Integer(nvmsk));
        }
    }

    public LinkedIntHashMap getLangueMap() {
        return languesMap;
    }

    public LinkedIntHashMap getPaysMap() {
        return paysMap;
    }

    public LinkedIntHashMap getDatationMap() {
        return datationMap;
    }

    public Map getSphereMapOfMaps() {
        return sphereMapOfMap;
    }

}
