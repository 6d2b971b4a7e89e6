/*
 * Carries the extra state that export-related pages need on top of the base BdfResponseParameters.
 * The server and user go to the superclass, and the optional objects are filled in by setters
 * before a page reads them through getters: Scrutari and SQL export definitions, a sorted fiche
 * list, a thesaurus and its table export, corpus table exports, a balayage and a mode string. The
 * short constants number the pages and content streams this response can stand for, 1 and then 6
 * to 21. Every field starts null and stays null until its setter is called, so a reader must
 * expect null for whatever the current page did not set.
 */
package fr.belradex.bdfserver.response;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.balayages.Balayage;
import fr.belradex.bdfserver.users.BdfUser;

import net.ixsavex.basedefiches.scrutariexport.ScrutariExportDef;
import net.ixsavex.basedefiches.selection.AbregeFicheSortedList;
import net.ixsavex.basedefiches.sqlexport.SqlExportDef;
import net.ixsavex.basedefiches.tableexport.SubsetTableExport;
import net.ixsavex.basedefiches.tableexport.thesaurus.ThesaurusTableExport;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;

public class ExportationResponseParameters extends BdfResponseParameters {

    /**
     * Codes 2 to 5 are not defined here; the rest are grouped by feature: Scrutari export 6 to 10,
     * SQL export 11 to 15, balayage 16 to 18, thesaurus and corpus tables 19 to 21.
     */
    public final static short STREAMFORM_PAGE = 1;

    public final static short SCRUTARIEXPORTINDEX_PAGE = 6; // Liste des formulaires d'exports Scrutari
    public final static short SCRUTARIEXPORTCREATION_PAGE = 7; // Formulaire de création d'un export Scrutari
    public final static short SCRUTARIEXPORTFORM_PAGE = 8;
    public final static short SCRUTARIEXPORTRUN_PAGE = 9; // Réalisation d'un export Scrutari
    public final static short SCRUTARIEXPORTREMOVE_PAGE = 10; // Suppression d'un export Scrutari

    public final static short SQLEXPORTINDEX_PAGE = 11; // Liste des formulaires d'export SQL
    public final static short SQLEXPORTCREATION_PAGE = 12; // Formulaire de création d'un export SQL
    public final static short SQLEXPORTFORM_PAGE = 13;
    public final static short SQLRUN_PAGE = 14; // Réalisation d'un export SQL
    public final static short SQLEXPORTREMOVE_PAGE = 15; // Suppression d'un export SQL

    public final static short BALAYAGEERROR_PAGE = 16;
    public final static short BALAYAGE_PAGE = 17;
    public final static short BALAYAGEINDEX_PAGE = 18;

    public final static short THESAURUSFORM_PAGE = 19;
    /**
     * The two content-stream codes share one numbering with the page codes, so a value repeated
     * anywhere in this list would make two outputs indistinguishable.
     */
    public final static short THESAURUSTABLE_SXC_CONTENTSTREAM = 20;
    public final static short CORPUSTABLE_ODS_CONTENTSTREAM = 21;


    private ScrutariExportDef scrutariExportDef;
    private SqlExportDef sqlExportDef;
    private AbregeFicheSortedList abregeFicheSortedList;
    private Thesaurus thesaurus;
    private ThesaurusTableExport thesaurusTableExport;
    /**
     * One SubsetTableExport per corpus; the setter stores the caller's array itself rather than a
     * copy, so later changes to it show through the getter.
     */
    private SubsetTableExport[] corpusTableExportArray;
    private Balayage balayage;
    private String mode;

    /**
     * Only the server and user are set, through the superclass; all export-specific fields are
     * left null.
     */
    public ExportationResponseParameters(BdfServer bdfServer, BdfUser bdfUser) {
        super(bdfServer, bdfUser);
    }

    public SubsetTableExport[] getCorpusTableExportArray() {
        return corpusTableExportArray;
    }

    public void setCorpusTableExportArray(SubsetTableExport[] corpusTableExportArray) {
        this.corpusTableExportArray = corpusTableExportArray;
    }

    public ScrutariExportDef getScrutariExportDef() {
        return scrutariExportDef;
    }

    public void setScrutariExportDef(ScrutariExportDef scrutariExportDef) {
        this.scrutariExportDef = scrutariExportDef;
    }

    public SqlExportDef getSqlExportDef() {
        return sqlExportDef;
    }

    public void setSqlExportDef(SqlExportDef sqlExportDef) {
        this.sqlExportDef = sqlExportDef;
    }

    public AbregeFicheSortedList getAbregeFicheSortedList() {
        return abregeFicheSortedList;
    }

    public void setAbregeFicheSortedList(AbregeFicheSortedList abregeFicheSortedList) {
        this.abregeFicheSortedList = abregeFicheSortedList;
    }

    public Thesaurus getThesaurus() {
        return thesaurus;
    }

    public void setThesaurus(Thesaurus thesaurus) {
        this.thesaurus = thesaurus;
    }

    public ThesaurusTableExport getThesaurusTableExport() {
        return thesaurusTableExport;
    }

    public void setThesaurusTableExport(ThesaurusTableExport thesaurusTableExport) {
        this.thesaurusTableExport = thesaurusTableExport;
    }

    public Balayage getBalayage() {
        return balayage;
    }

    public void setBalayage(Balayage balayage) {
        this.balayage = balayage;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

}
