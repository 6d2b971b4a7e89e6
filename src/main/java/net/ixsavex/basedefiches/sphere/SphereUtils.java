/*
 * Static helpers around spheres: resolving a RedacteurKey against a base to its writer or person
 * data, and choosing a display title for a sphere in a language, with the subset name as fallback.
 */
package net.ixsavex.basedefiches.sphere;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.Intitule;
import net.ixsavex.basedefiches.beans.PersonneBean;


public class SphereUtils {

    /**
     * Nom de l'intitulé d'une sphère.
     */
    public final static String SPHERE = "sphere";

    private SphereUtils() {
    }

    /**
     * Null si la sphère ou le rédacteur n'existent pas.
     */
    public static Redacteur getRedacteur(Basedefiches basedefiches, RedacteurKey redacteurKey) {
        // The cast holds because RedacteurKey.getRedacteurKey refuses any key that is not a sphere
        // subset key.
        Sphere sphere = (Sphere) basedefiches.getSubset(redacteurKey.getSphereKey());
        if (sphere == null) {
            return null;
        }
        return sphere.getRedacteurByIdsphere(redacteurKey.getIdsphereString());
    }

    /**
     * Null si le rédacteur n'existe pas.
     */
    public static PersonneBean getPersonneBean(Basedefiches basedefiches, RedacteurKey redacteurKey) {
        Redacteur redacteur = getRedacteur(basedefiches, redacteurKey);
        if (redacteur == null) {
            return null;
        }
        return redacteur.getPersonneBean();
    }

    /**
     * Looks up the intitulé named "sphere" in the sphere's metadata. When it is absent, or gives
     * no label for langInteger, the subset name is used instead: for a sphere without that
     * intitulé the title is simply its subset name.
     */
    public static String getSphereIntitule(Sphere sphere, int langInteger) {
        Intitule intitule = sphere.getSphereMetadata().getIntituleByName(SPHERE);
        if (intitule == null) {
            return sphere.getSubsetKey().getSubsetName();
        }
        String result = intitule.getLibelleString(langInteger, true);
        if (result == null) {
            return sphere.getSubsetKey().getSubsetName();
        }
        return result;
    }

}
