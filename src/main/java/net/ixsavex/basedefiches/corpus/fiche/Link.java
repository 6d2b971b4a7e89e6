/*
 * Link item with a required address and an optional title and comment, stored as empty strings
 * when null so later length checks and equals calls need no null test.
 */
package net.ixsavex.basedefiches.corpus.fiche;

import java.io.Serializable;


/**
 * Lien : adresse, titre et commentaire (chaînes vides s'ils manquent).
 */
public final class Link implements FicheItem, Serializable {

    private static final long serialVersionUID = 1L;
    private String href;
    private String title;
    private String comment;

    public Link(String href, String title, String comment) {
        if (href == null) {
            throw new IllegalArgumentException("href is null");
        }
        this.href = href;
        this.title = (title == null) ? "" : title;
        this.comment = (comment == null) ? "" : comment;
    }

    public String getHref() {
        return href;
    }

    public String getTitle() {
        return title;
    }

    public String getComment() {
        return comment;
    }

    /**
     * True for a bare address, with title and comment both empty; for example new Link("x", null,
     * "") gives true.
     */
    public boolean hasHrefOnly() {
        return (title.length() == 0) && (comment.length() == 0);
    }

    @Override
    public int hashCode() {
        // Only the address feeds the hash, which stays consistent with equals even though equals
        // also compares title and comment.
        return href.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Link)) {
            return false;
        }
        Link other = (Link) obj;
        return other.href.equals(href) && other.title.equals(title) && other.comment.equals(comment);
    }

}
