/*
 * Collects XSLT parameters in two insertion-ordered maps, where prior parameters take precedence.
 * Setting a prior name evicts any ordinary parameter of that name and then blocks it.
 * initParameters pushes prior values and then ordinary values onto a Transformer, and toMap merges
 * both into one map. Localisation values go in as ordinary parameters, so a prior WORKINGLANG or
 * FORMATLOCALE wins.
 */
package fr.belradex.bdfserver.managers.transformation;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.ixsavex.util.langinteger.LangInteger;
import net.ixsavex.util.localisation.LocalisationInfo;

public class TransformerParameters implements TransformationConstants {

    private Map<String, String> priorParamMap = new LinkedHashMap<String, String>();
    private Map<String, String> paramMap = new LinkedHashMap<String, String>();

    public TransformerParameters() {

    }

    /**
     * A null value removes the prior entry, which unblocks the name for setParam but does not
     * restore an ordinary value evicted earlier.
     */
    public void setPriorParam(String name, String value) {
        if (value == null) {
            priorParamMap.remove(name);
        } else {
            priorParamMap.put(name, value);
            if (paramMap.containsKey(name)) {
                paramMap.remove(name);
            }
        }
    }

    /**
     * Returns false only when a prior parameter holds the name, leaving it unchanged; a null value
     * always removes and returns true.
     */
    public boolean setParam(String name, String value) {
        if (value == null) {
            paramMap.remove(name);
            return true;
        } else if (!priorParamMap.containsKey(name)) {
            paramMap.put(name, value);
            return true;
        } else {
            return false;
        }
    }

    public void initParameters(javax.xml.transform.Transformer transformer) {
        for (Map.Entry<String, String> entry : priorParamMap.entrySet()) {
            initParameter(transformer, entry.getKey(), entry.getValue());
        }
        for (Map.Entry<String, String> entry : paramMap.entrySet()) {
            initParameter(transformer, entry.getKey(), entry.getValue());
        }
    }

    /**
     * BDF_FILENAME also yields base name and extension, split at the last dot. "report.v2.odt"
     * gives "report.v2" and "odt", and a name without a dot gives itself and an empty extension.
     */
    private void initParameter(javax.xml.transform.Transformer transformer, String name, String value) {
        transformer.setParameter(name, value);
        if (name.equals("BDF_FILENAME")) {
            String filebaseName = value;
            String extension = "";
            int point = value.lastIndexOf('.');
            if (point != -1) {
                filebaseName = value.substring(0, point);
                extension = value.substring(point + 1);
            }
            transformer.setParameter("BDF_FILEBASENAME", filebaseName);
            transformer.setParameter("BDF_FILEEXTENSION", extension);
        }
    }

    public void setLocalisationInfo(LocalisationInfo localisationInfo) {
        setParam("WORKINGLANG", LangInteger.toString(localisationInfo.getWorkingLangInteger()));
        setParam("FORMATLOCALE", LangInteger.toString(localisationInfo.getFormatLocaleInteger()));

    }

    /**
     * The two maps never share a name, so the merge loses nothing; the result is a new HashMap
     * without the insertion order.
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<String, String>();
        map.putAll(priorParamMap);
        map.putAll(paramMap);
        return map;
    }

}
