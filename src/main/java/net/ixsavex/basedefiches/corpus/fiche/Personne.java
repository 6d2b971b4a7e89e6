/*
 * Person item in one of two exclusive forms: a writer key string, or a PersonneBean with an
 * optional organisation. The constructor used decides the form, and toString, equals and hashCode
 * branch on it, using only the key in the first form and the bean, plus the organisation for
 * equality, in the second. The bean goes through new PersonneBean both when stored and when
 * returned, so the stored instance is never handed to callers.
 */
package net.ixsavex.basedefiches.corpus.fiche;

import net.ixsavex.basedefiches.beans.PersonneBean;
import net.ixsavex.util.text.StringUtils;

/**
 * Représente une personne dans les informations d'une fiche. Elle est soit liée à un rédacteur de la sphère, soit décrite
 * par un PersonneBean et un organisme.
 *
 *
 */
public final class Personne implements RedacteurItem {

    private final static long serialVersionUID = 1;

    /**
     * Exactly one of personneBean and redacteurKeyString is non-null, set by whichever constructor
     * ran; organisme is only ever set in the bean form.
     */
    private PersonneBean personneBean;
    private String redacteurKeyString;
    private String organisme;

    /**
     * Utilisé lorsque la personne fait partie des rédacteurs de la sphère.
     */
    public Personne(String redacteurKeyString) {
        if (redacteurKeyString == null) {
            throw new IllegalArgumentException("redacteurKeyString is null");
        }
        this.redacteurKeyString = redacteurKeyString;
    }

    public Personne(PersonneBean personneBean, String organisme) {
        if (personneBean == null) {
            throw new IllegalArgumentException("personneBean is null");
        }
        this.personneBean = new PersonneBean(personneBean);
        // After cleaning, an empty result is stored as null, so getOrganisme returns either null
        // or a non-empty string, and a blank organisation compares equal to a missing one.
        organisme = StringUtils.cleanString(organisme);
        if ((organisme != null) && (organisme.length() == 0)) {
            organisme = null;
        }
        this.organisme = organisme;
    }

    public boolean isRedacteurSphere() {
        return (redacteurKeyString != null);
    }

    public String getRedacteurKeyString() {
        return redacteurKeyString;
    }

    public PersonneBean getPersonneBean() {
        return new PersonneBean(personneBean);
    }

    public String getOrganisme() {
        return organisme;
    }

    public boolean isNomAvant() {
        return personneBean.isNomAvant();
    }

    public String getNom() {
        // Name accessors only work in the bean form; on a key-only person they throw
        // UnsupportedOperationException.
        if (personneBean == null) {
            throw new UnsupportedOperationException();
        }
        return personneBean.getNom();
    }

    public String getPrenom() {
        if (personneBean == null) {
            throw new UnsupportedOperationException();
        }
        return personneBean.getPrenom();
    }

    public String getOriginal() {
        if (personneBean == null) {
            throw new UnsupportedOperationException();
        }
        return personneBean.getOriginal();
    }

    /**
     * La clé du rédacteur si la personne fait partie des rédacteurs, dans le cas contraire le nom complet.
     */
    public String toString() {
        if (redacteurKeyString != null) {
            return redacteurKeyString;
        } else {
            // Bean form: the full name built by getNomComplet with the format argument 4.
            return personneBean.getNomComplet((short) 4);
        }
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Personne)) {
            return false;
        }
        Personne other = (Personne) obj;
        // If either side has a key, the keys alone decide, and a key-only person never equals a
        // bean-form one; only when both lack a key does the comparison fall through to the bean
        // and the organisation.
        if (other.redacteurKeyString != null) {
            if (this.redacteurKeyString == null) {
                return false;
            }
            return other.redacteurKeyString.equals(this.redacteurKeyString);
        } else {
            if (this.redacteurKeyString != null) {
                return false;
            }
        }
        boolean result = personneBean.equals(other.personneBean);
        if (!result) {
            return false;
        }
        // Organisations match only if both are null or both are equal strings.
        if (other.organisme == null) {
            return (this.organisme == null);
        } else {
            if (this.organisme == null) {
                return false;
            }
            return other.organisme.equals(this.organisme);
        }
    }

    public int hashCode() {
        // Mirrors equals: keyed persons hash by key, others by bean; leaving organisme out still
        // keeps equal objects on equal hashes, since they share equal beans.
        if (redacteurKeyString != null) {
            return this.redacteurKeyString.hashCode();
        } else {
            return personneBean.hashCode();
        }
    }

}
