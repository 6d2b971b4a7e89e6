/*
 * Carries options for a table export in a serializable bean: how column headers are inserted,
 * whether newlines are replaced by a number of spaces, and whether texts, column names and
 * external thesauri are included. Defaults are set on the fields, and the four-argument
 * constructor overrides only four of them.
 */
package fr.belradex.bdfserver.beans;

import java.io.Serializable;

public class ExportOoBean implements Serializable {

    public final static short INSERTIONENTETE_AUCUN = 0;
    public final static short INSERTIONENTETE_NOM = 1;
    public final static short INSERTIONENTETE_INTITULE = 2;
    /**
     * Holds one of the three INSERTIONENTETE constants and defaults to inserting the name.
     */
    short typeInsertionEntete = INSERTIONENTETE_NOM;
    boolean withRemplacementNl = false;
    boolean withTextes = true;
    boolean withNomsColonnes = true;
    boolean withThesaurusExternes = false;
    int nbreEspaces = 3;

    public ExportOoBean() {
    }

    public ExportOoBean(boolean withRemplacementNl, int nbreEspaces, boolean withTextes, boolean withNomsColonnes) {
        this.withRemplacementNl = withRemplacementNl;
        this.withTextes = withTextes;
        this.withNomsColonnes = withNomsColonnes;
        this.nbreEspaces = nbreEspaces;
        // A negative count falls back to the default of 3, so new ExportOoBean(true, -1, true,
        // true) stores 3; zero is kept as given.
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
        // Out-of-range values are not rejected but mapped to INSERTIONENTETE_AUCUN, so 5 or -1 is
        // stored as 0.
        if ((typeInsertionEntete < 0) || (typeInsertionEntete > 2)) {
            typeInsertionEntete = INSERTIONENTETE_AUCUN;
        }
        this.typeInsertionEntete = typeInsertionEntete;
    }

    public boolean isWithRemplacementNl() {
        return withRemplacementNl;
    }

    public void setWithRemplacementNl(boolean withRemplacementNl) {
        this.withRemplacementNl = withRemplacementNl;
    }

    public int getNbreEspaces() {
        return nbreEspaces;
    }

    public void setNbreEspaces(int nbreEspaces) {
        this.nbreEspaces = nbreEspaces;
    }
}
