/*
 * Holds the options for an export: the header insertion mode, newline replacement, inclusion of
 * texts, column names and external thesauri, and a count of spaces. Defaults come from the field
 * initialisers. The four-argument constructor sets four of the fields and leaves the header mode
 * and the external thesauri flag at their defaults.
 */
package fr.belradex.bdfserver.beans;

import java.io.Serializable;

public class ExportOoBean implements Serializable {

    /**
     * These header modes form the range 0 to 2, and setTypeInsertionEntete checks against that
     * range.
     */
    public final static short INSERTIONENTETE_AUCUN = 0;
    public final static short INSERTIONENTETE_NOM = 1;
    public final static short INSERTIONENTETE_INTITULE = 2;

    /**
     * Fields are package-private, so code in the same package can change them directly and skip
     * the setters' checks.
     */
    short typeInsertionEntete = INSERTIONENTETE_NOM;
    boolean withRemplacementNl = false;
    boolean withTextes = true;
    boolean withNomsColonnes = true;
    boolean withThesaurusExternes = false;
    int nbreEspaces = 3;

    public ExportOoBean() {
    }

    public ExportOoBean(boolean withRemplacementNL, int nbreEspaces, boolean withTextes, boolean withNomsColonnes) {
        this.withRemplacementNl = withRemplacementNL;
        this.withTextes = withTextes;
        this.withNomsColonnes = withNomsColonnes;
        this.nbreEspaces = nbreEspaces;
        // A negative count falls back to the default of 3, so -5 becomes 3. A count of 0 is kept.
        if (nbreEspaces < 0) {
            this.nbreEspaces = 3;
        }
    }

    public boolean isWithTextes() {
        return withTextes;
    }

    public void setWithTextes(boolean withTextes) {
        this.withTextes = withTextes;
    }

    public boolean isWithThesaurusExternes() {
        return withThesaurusExternes;
    }

    public void setWithThesaurusExternes(boolean withThesaurusExternes) {
        this.withThesaurusExternes = withThesaurusExternes;
    }

    public short getTypeInsertionEntete() {
        return typeInsertionEntete;
    }

    public void setTypeInsertionEntete(short typeInsertionEntete) {
        // Out-of-range values are not rejected but mapped to AUCUN. For example, 5 or -1 both
        // store 0.
        if ((typeInsertionEntete < 0) || (typeInsertionEntete > INSERTIONENTETE_INTITULE)) {
            typeInsertionEntete = INSERTIONENTETE_AUCUN;
        }
        this.typeInsertionEntete = typeInsertionEntete;
    }

    public boolean isWithRemplacementNl() {
        return withRemplacementNl;
    }

    public void setWithRemplacementNl(boolean withRemplacementNL) {
        this.withRemplacementNl = withRemplacementNL;
    }

    public int getNbreEspaces() {
        return nbreEspaces;
    }

    public void setNbreEspaces(int nbreEspaces) {
        // Unlike the constructor, this setter stores negative counts unchanged.
        this.nbreEspaces = nbreEspaces;
    }

}
