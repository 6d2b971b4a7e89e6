/*
 * Wraps an email address and optional full name held in a CourrielBean that no caller gets hold
 * of: both constructors build a new bean, and toCourrielBean hands out a new one. Equality and
 * hashing are delegated to that bean.
 */
package net.ixsavex.basedefiches.corpus.fiche;

import java.io.Serializable;

import net.ixsavex.basedefiches.beans.CourrielBean;

public final class Courriel implements FicheItem, Serializable {

    private static final long serialVersionUID = 2L;
    private CourrielBean courrielBean;

    public Courriel(CourrielBean courrielBean) {
        this.courrielBean = new CourrielBean(courrielBean);
    }

    /**
     * Takes the other item's address and sets a new full name on the fresh bean, leaving the
     * source item unchanged.
     */
    public Courriel(Courriel courriel, String nomComplet) {
        this.courrielBean = new CourrielBean(courriel.courrielBean);
        courrielBean.setNomComplet(nomComplet);
    }

    public String getAddrSpec() {
        return courrielBean.getAddrSpec();
    }

    public String getNomComplet() {
        return courrielBean.getNomComplet();
    }

    public boolean hasNomComplet() {
        return (getNomComplet().length() != 0);
    }

    @Override
    public String toString() {
        return courrielBean.toString();
    }

    @Override
    public int hashCode() {
        return courrielBean.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Courriel)) {
            return false;
        }
        Courriel otherCourriel = (Courriel) obj;
        return otherCourriel.courrielBean.equals(this.courrielBean);
    }

    public CourrielBean toCourrielBean() {
        return new CourrielBean(courrielBean);
    }

}
