package net.ixsavex.basedefiches.beans;


/**
 * Adresse électronique (addr-spec) avec le nom complet qui l'accompagne.
 */
public class CourrielBean {

    private String addrSpec = "";
    private String nomComplet = "";

    public CourrielBean() {
    }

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
