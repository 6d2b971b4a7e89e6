/*
 * Holds a person's last name, first name and original name, plus a flag that puts the last name
 * first. All three strings are never null, because the setters and the copy constructor keep "" in
 * place of null. getNomComplet assembles a display string from them, and toString uses it with
 * style 1.
 */
package net.ixsavex.basedefiches.beans;


/**
 * Nom, prénom et nom original d'une personne ; nomAvant indique que le nom se place avant le
 * prénom (usage de certaines langues).
 */
public class PersonneBean {

    private String nom = "";
    private String prenom = "";
    private String original = "";
    private boolean nomAvant = false;

    public PersonneBean() {
    }

    public PersonneBean(PersonneBean personneBean) {
        this.nom = personneBean.nom;
        this.prenom = personneBean.prenom;
        this.original = personneBean.original;
        this.nomAvant = personneBean.nomAvant;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = (nom == null) ? "" : nom;
    }

    public String getPrenom() {
        return prenom;
    }

    public void setPrenom(String prenom) {
        this.prenom = (prenom == null) ? "" : prenom;
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = (original == null) ? "" : original;
    }

    public boolean isNomAvant() {
        return nomAvant;
    }

    public void setNomAvant(boolean nomAvant) {
        this.nomAvant = nomAvant;
    }

    /**
     * Style 1 : ordre d'usage (« Prénom Nom », ou « Nom Prénom » si nomAvant) ; autre style :
     * ordre de tri (« Nom, Prénom », ou « Nom Prénom » si nomAvant). Le nom original suit entre
     * parenthèses.
     */
    public String getNomComplet(short style) {
        StringBuilder buf = new StringBuilder();
        // An empty first name gives the last name alone, whatever the style or the nomAvant flag.
        if (prenom.length() == 0) {
            buf.append(nom);
        } else if (nomAvant) {
            buf.append(nom);
            buf.append(' ');
            buf.append(prenom);
        } else if (style == 1) {
            buf.append(prenom);
            buf.append(' ');
            buf.append(nom);
        } else {
            buf.append(nom);
            buf.append(", ");
            buf.append(prenom);
        }
        // Example: nom "A", prenom "B", original "C", style 2 and nomAvant false give "A, B (C)".
        if (original.length() > 0) {
            buf.append(" (");
            buf.append(original);
            buf.append(')');
        }
        return buf.toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof PersonneBean)) {
            return false;
        }
        PersonneBean other = (PersonneBean) obj;
        // Two beans are equal only if all four fields match, the nomAvant flag included.
        return (other.nomAvant == nomAvant) && other.nom.equals(nom) && other.prenom.equals(prenom) && other.original.equals(original);
    }

    @Override
    public int hashCode() {
        // nomAvant is left out, which stays consistent with equals. The sum may overflow and wrap,
        // and it is still a valid hash.
        return nom.hashCode() + prenom.hashCode() + original.hashCode();
    }

    @Override
    public String toString() {
        return getNomComplet((short) 1);
    }

}
