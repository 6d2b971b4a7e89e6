package net.ixsavex.basedefiches.sphere;

import java.text.ParseException;

import net.ixsavex.basedefiches.SubsetKey;


/**
 * Clé d'un rédacteur : nom de la sphère et identifiant dans la sphère (idsphere), sous la forme
 * <code>sphere_idsphere</code>.
 */
public final class RedacteurKey {

    private SubsetKey sphereKey;
    private String idsphere;

    private RedacteurKey(SubsetKey sphereKey, String idsphere) {
        this.sphereKey = sphereKey;
        this.idsphere = idsphere;
    }

    public SubsetKey getSphereKey() {
        return sphereKey;
    }

    public String getIdsphereString() {
        return idsphere;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof RedacteurKey)) {
            return false;
        }
        RedacteurKey other = (RedacteurKey) obj;
        return other.sphereKey.equals(sphereKey) && other.idsphere.equals(idsphere);
    }

    @Override
    public int hashCode() {
        return sphereKey.hashCode() + idsphere.hashCode();
    }

    @Override
    public String toString() {
        return sphereKey.getSubsetName() + "_" + idsphere;
    }

    /**
     * Style 1 (listings of several spheres) and style 2 (the form that parse reads back) both give
     * the full key, sphere_idsphere.
     */
    public String toString(short style) {
        return toString();
    }

    public static RedacteurKey getRedacteurKey(SubsetKey sphereKey, String idsphere) throws ParseException {
        if (!sphereKey.isSphereSubset()) {
            throw new IllegalArgumentException("not a sphere key : " + sphereKey);
        }
        testIdsphere(idsphere);
        return new RedacteurKey(sphereKey, idsphere);
    }

    /**
     * La chaîne est coupée au premier '_' : le nom de sphère avant, l'idsphere après.
     */
    public static RedacteurKey parse(String redacteurKeyString) throws ParseException {
        if (redacteurKeyString == null) {
            throw new ParseException("string null", 0);
        }
        int underscore = redacteurKeyString.indexOf('_');
        if (underscore < 1) {
            throw new ParseException("missing sphere name", 0);
        }
        SubsetKey sphereKey = SubsetKey.parse(SubsetKey.CATEGORY_SPHERE, redacteurKeyString.substring(0, underscore));
        return getRedacteurKey(sphereKey, redacteurKeyString.substring(underscore + 1));
    }

    /**
     * Saisie d'un utilisateur : une clé complète, ou un idsphere seul pris dans la sphère par
     * défaut. Null si la chaîne n'est pas valide (ou sans '_' et sans sphère par défaut).
     */
    public static RedacteurKey parseFromUserString(String s, SubsetKey defaultSphereKey) {
        s = s.trim();
        try {
            if (s.indexOf('_') > 0) {
                return parse(s);
            }
            if (defaultSphereKey == null) {
                return null;
            }
            return getRedacteurKey(defaultSphereKey, s);
        } catch (ParseException pe) {
            return null;
        }
    }

    /**
     * Un idsphere est non vide et fait de lettres, de chiffres et des caractères '-', '_' et '.'.
     */
    public static void testIdsphere(String idsphere) throws ParseException {
        if (idsphere.length() == 0) {
            throw new ParseException("empty idsphere", 0);
        }
        for (int i = 0; i < idsphere.length(); i++) {
            char carac = idsphere.charAt(i);
            if ((!Character.isLetterOrDigit(carac)) && (carac != '-') && (carac != '_') && (carac != '.')) {
                throw new ParseException("wrong character in idsphere : " + idsphere, i);
            }
        }
    }

}
