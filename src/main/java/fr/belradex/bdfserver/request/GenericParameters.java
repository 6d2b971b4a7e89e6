package fr.belradex.bdfserver.request;

import java.util.LinkedHashMap;
import java.util.Map;

import net.ixsavex.util.request.RequestMap;

/**
 * Copie des paramètres de la requête qui a demandé un formulaire, transmise avec ses paramètres.
 */
public class GenericParameters {

    private final Map<String, String[]> parameterMap;

    private GenericParameters(Map<String, String[]> parameterMap) {
        this.parameterMap = parameterMap;
    }

    public static GenericParameters buildFromRequestMap(RequestMap requestMap) {
        Map<String, String[]> parameterMap = new LinkedHashMap<String, String[]>();
        for (String name : requestMap.getParameterNameSet()) {
            parameterMap.put(name, requestMap.getParameterValues(name));
        }
        return new GenericParameters(parameterMap);
    }

}
