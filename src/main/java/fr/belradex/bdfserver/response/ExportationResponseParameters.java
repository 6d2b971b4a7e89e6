/*
 * Carries whatever export-related objects a page needs: Scrutari and SQL export definitions, a
 * sorted fiche selection, a thesaurus with its table export, corpus table exports, a sweep, and a
 * mode string. Each handler sets only the fields its page reads, and the rest stay null. The page
 * codes run 1 and then 6 to 21, leaving 2 to 5 unused. All of them are at or below 1000, including
 * the two named as content streams, so BdfResponseParameters.setType sets neither a page code nor
 * a stream code for any of them. The getters return the stored references unchanged, so callers
 * share the same objects.
 */
package fr.belradex.bdfserver.response;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.balayages.Balayage;
import fr.belradex.bdfserver.users.BdfUser;

import net.ixsavex.basedefiches.scrutariexport.ScrutariExport;
import net.ixsavex.basedefiches.selection.AbregeFicheSortedList;
import net.ixsavex.basedefiches.sqlexport.beans.SqlExportBean;
import net.ixsavex.basedefiches.tableexport.SubsetTableExport;
import net.ixsavex.basedefiches.tableexport.thesaurus.ThesaurusTableExport;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;

public class ExportationResponseParameters extends BdfResponseParameters {

    /**
     * Code 1, then 6 to 21; values 2 to 5 are not used here.
     */
    public final static short STREAMFORM_PAGE = 1; 
    public final static short SCRUTARIEXPORTINDEX_PAGE = 6;
    public final static short SCRUTARIEXPORTCREATION_PAGE = 7;
    public final static short SCRUTARIEXPORTFORM_PAGE = 8;
    public final static short SCRUTARIEXPORTRUN_PAGE = 9;
    public final static short SCRUTARIEXPORTREMOVE_PAGE = 10;
    public final static short SQLEXPORTINDEX_PAGE = 11;
    public final static short SQLEXPORTCREATION_PAGE = 12;
    public final static short SQLEXPORTFORM_PAGE = 13;
    public final static short SQLRUN_PAGE = 14;
    public final static short SQLEXPORTREMOVE_PAGE = 15;
    public final static short BALAYAGEERROR_PAGE = 16;
    public final static short BALAYAGE_PAGE = 17;
    public final static short BALAYAGEINDEX_PAGE = 18;
    public final static short THESAURUSFORM_PAGE = 19;
    /**
     * Codes 20 and 21 are at or below 2000, so setType does not route them to
     * setContentStreamCode.
     */
    public final static short THESAURUSTABLE_SXC_CONTENTSTREAM = 20;
    public final static short CORPUSTABLE_ODS_CONTENTSTREAM = 21;
    /**
     * Used by the Scrutari export pages; null until setScrutariExport is called.
     */
    private ScrutariExport scrutariExport;
    private SqlExportBean sqlExportBean;
    /**
     * Null until set; pages that list the selected fiches need it filled first.
     */
    private AbregeFicheSortedList abregeFicheSortedList;
    private Thesaurus thesaurus;
    private ThesaurusTableExport thesaurusTableExport;
    /**
     * The array reference is stored and returned as given, with no copy.
     */
    private SubsetTableExport[] corpusTableExportArray;
    /**
     * The sweep shown by the BALAYAGE pages; null until setBalayage is called.
     */
    private Balayage balayage;
    /**
     * Free text with no checks; a null value is allowed and stays null.
     */
    private String mode;

    public ExportationResponseParameters(BdfServer bdfServer, BdfUser bdfUser) {
        super(bdfServer, bdfUser);
    }

    public SubsetTableExport[] getCorpusTableExportArray() {
        return corpusTableExportArray;
    }

    public void setCorpusTableExportArray(SubsetTableExport[] corpusTableExportArray) {
        this.corpusTableExportArray = corpusTableExportArray;
    }

    public ScrutariExport getScrutariExport() {
        return scrutariExport;
    }

    public void setScrutariExport(ScrutariExport scrutariExport) {
        this.scrutariExport = scrutariExport;
    }

    public SqlExportBean getSqlExportBean() {
        return sqlExportBean;
    }

    public void setSqlExportBean(SqlExportBean sqlExportBean) {
        this.sqlExportBean = sqlExportBean;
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
