/*
 * Image item made of a required source plus alt and title strings that the constructor turns from
 * null into empty strings, so the getters, hasSrcOnly and equals never meet null.
 */
package net.ixsavex.basedefiches.corpus.fiche;

import java.io.Serializable;


/**
 * Image : source, texte alternatif (légende) et titre (crédit), chaînes vides s'ils manquent.
 */
public final class Image implements FicheItem, Serializable {

    private static final long serialVersionUID = 1L;
    private String src;
    private String alt;
    private String title;

    public Image(String src, String alt, String title) {
        if (src == null) {
            throw new IllegalArgumentException("src is null");
        }
        this.src = src;
        this.alt = (alt == null) ? "" : alt;
        this.title = (title == null) ? "" : title;
    }

    public String getSrc() {
        return src;
    }

    public String getAlt() {
        return alt;
    }

    public String getTitle() {
        return title;
    }

    /**
     * True when only the source was given, meaning both alt and title are empty, whether they were
     * passed as null or as "".
     */
    public boolean hasSrcOnly() {
        return (alt.length() == 0) && (title.length() == 0);
    }

    @Override
    public int hashCode() {
        // Hashes the source alone; images that differ only in alt or title share a hash, but
        // equals still separates them.
        return src.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Image)) {
            return false;
        }
        Image other = (Image) obj;
        return other.src.equals(src) && other.alt.equals(alt) && other.title.equals(title);
    }

}
