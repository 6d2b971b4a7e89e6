/*
 * Builds display titles for a base from named intitulés in its metadata, falling back to the base
 * name when a title is absent.
 */
package net.ixsavex.basedefiches.metadata;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.BasedefichesConstants;
import net.ixsavex.basedefiches.Intitule;

public class BasedefichesMetadataUtils implements BasedefichesConstants {

    private BasedefichesMetadataUtils() {
    }

    public static String getLongIntituleString(Basedefiches basedefiches, int workingLang) {
        return getIntituleString(basedefiches.getBasedefichesMetadata(), "long", workingLang, true);
    }

    public static String getShortIntituleString(Basedefiches basedefiches, int workingLang) {
        return getIntituleString(basedefiches.getBasedefichesMetadata(), "short", workingLang, true);
    }

    /**
     * When no intitulé has this name, withDefaultLib chooses between the base name and null;
     * otherwise the intitulé picks the language and any fallback. The long and short helpers pass
     * true, so they give the name rather than null.
     */
    public static String getIntituleString(BasedefichesMetadata basedefichesMetadata, String inameKey, int workingLang, boolean withDefaultLib) {
        Intitule intitule = basedefichesMetadata.getIntituleByName(inameKey);
        if (intitule == null) {
            if (withDefaultLib) {
                return basedefichesMetadata.getBasedefichesName();
            } else {
                return null;
            }
        }
        return intitule.getLibelleString(workingLang, withDefaultLib);
    }


}
