/*
 * Holds an email address and the display name that goes with it. Both strings are never null,
 * because the setters turn null into "". parse builds a bean from text, and toString gives it back
 * in the same two forms. equals compares both fields, while hashCode uses only the address.
 */
package net.ixsavex.basedefiches.beans;

import java.text.ParseException;

/**
 * Adresse électronique (addr-spec) avec le nom complet qui l'accompagne.
 */
public class CourrielBean {

    private String addrSpec = "";
    private String nomComplet = "";

    public CourrielBean() {
    }

    /**
     * The copy shares the same String objects, which are immutable, so the two beans change
     * independently.
     */
    public CourrielBean(CourrielBean courrielBean) {
        this.addrSpec = courrielBean.addrSpec;
        this.nomComplet = courrielBean.nomComplet;
    }

    public String getAddrSpec() {
        return addrSpec;
    }

    public void setAddrSpec(String addrSpec) {
        this.addrSpec = (addrSpec == null) ? "" : addrSpec;
    }

    public String getNomComplet() {
        return nomComplet;
    }

    public void setNomComplet(String nomComplet) {
        this.nomComplet = (nomComplet == null) ? "" : nomComplet;
    }

    /**
     * Lit « Nom complet &lt;addr-spec&gt; » ou l'adresse seule ; l'adresse doit avoir une partie
     * locale et un domaine autour d'un seul @, sans espace.
     */
    public static CourrielBean parse(String chaine) throws ParseException {
        // When the trimmed text contains '<' and ends with '>', the part before the first '<'
        // becomes the name and the part between it and the final '>' becomes the address.
        // Otherwise the whole text is taken as the address.
        String addrSpec = chaine.trim();
        String nomComplet = "";
        int idx = addrSpec.indexOf('<');
        if ((idx > -1) && (addrSpec.endsWith(">"))) {
            nomComplet = addrSpec.substring(0, idx).trim();
            addrSpec = addrSpec.substring(idx + 1, addrSpec.length() - 1).trim();
        }
        int arobase = addrSpec.indexOf('@');
        // arobase < 1 rejects a missing '@' or one in the first position. The second test rejects
        // a trailing '@'. The last test rejects a second '@'.
        if ((arobase < 1) || (arobase == addrSpec.length() - 1) || (addrSpec.indexOf('@', arobase + 1) != -1)) {
            throw new ParseException(chaine, 0);
        }
        for (int i = 0; i < addrSpec.length(); i++) {
            char carac = addrSpec.charAt(i);
            // A '<' without a closing '>' leaves the whole text as the address, which this check
            // then rejects.
            if ((Character.isWhitespace(carac)) || (carac == '<') || (carac == '>')) {
                // The error offset is a position in the trimmed address, not in the original text.
                throw new ParseException(chaine, i);
            }
        }
        CourrielBean courrielBean = new CourrielBean();
        courrielBean.setAddrSpec(addrSpec);
        courrielBean.setNomComplet(nomComplet);
        return courrielBean;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CourrielBean)) {
            return false;
        }
        CourrielBean other = (CourrielBean) obj;
        return other.addrSpec.equals(addrSpec) && other.nomComplet.equals(nomComplet);
    }

    @Override
    public int hashCode() {
        // Equal beans always have equal addresses, so hashing on the address alone is consistent
        // with equals. Beans that differ only by name share a hash.
        return addrSpec.hashCode();
    }

    /**
     * Forme « Nom complet &lt;addr-spec&gt; », ou l'adresse seule sans nom.
     */
    @Override
    public String toString() {
        if (nomComplet.length() == 0) {
            return addrSpec;
        }
        return nomComplet + " <" + addrSpec + ">";
    }

}
