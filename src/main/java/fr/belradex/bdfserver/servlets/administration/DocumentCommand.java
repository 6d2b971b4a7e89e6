/*
 * Lists the documents of the document subset with the fiches linked to each, filtered as all,
 * unlinked or shared, and removes selected documents on request. doCommand first runs init, which
 * reads the user's locale and bundle, parses the mode and performs any removal, then doRequest,
 * which pairs each corpus with its croisement and builds one DocumentBundle per document into a
 * sorted set. The command then puts itself into the response so the page can call printDocuments,
 * which reads the filter, servletsBundle, formatLocale and documentSet filled by those two steps.
 * Removal runs before the set is built, so the listing is made after any removal.
 */
package fr.belradex.bdfserver.servlets.administration;

import fr.belradex.bdfserver.BdfServer;
import fr.belradex.bdfserver.request.BdfBundle;
import fr.belradex.bdfserver.request.ParameterException;
import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.response.AdministrationResponseParameters;
import fr.belradex.bdfserver.response.BdfResponseParameters;
import fr.belradex.bdfserver.servlets.ServletCommons;
import fr.belradex.bdfserver.users.BdfUser;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.BasedefichesUtils;
import net.ixsavex.basedefiches.SubsetItem;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.association.Document;
import net.ixsavex.basedefiches.association.DocumentSubset;
import net.ixsavex.basedefiches.association.DocumentSubsetEditor;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.CorpusUtils;
import net.ixsavex.basedefiches.croisement.Croisement;
import net.ixsavex.basedefiches.croisement.CroisementItem;
import net.ixsavex.util.html.HTMLUtils;

/**
 * Lists documents with the fiches linked to each through croisements, and handles the "supp"
 * sub-command (parameter "subcmd"), which removes the selected documents. Run as
 * Administration?cmd=document[&amp;mode=all/nolink/shared]; the list is printed by DocumentPage (14).
 */
public class DocumentCommand extends AbstractAdministrationCommand {

    /**
     * Name of the request parameter carrying the sub-command; the nolink form also writes it as a
     * hidden field, so its submission comes back as "supp".
     */
    public final static String SUBCOMMAND_PARAMNAME = "subcmd";
    
    /**
     * Filter codes; their values 0 to 2 give the order of the links printed by printDocuments and
     * the cases of filterToString.
     */
    public final static short ALL_FILTER=0;
    public final static short NOLINK_FILTER=1;
    public final static short SHARED_FILTER=2;
    /**
     * Set by initFilterParameter before doRequest and read again while printing.
     */
    short filter;
    
    protected BdfServer bdfServer;
    protected BdfUser bdfUser;
    protected ResourceBundle servletsBundle;
    protected Locale formatLocale;
    protected DocumentSubset documentSubset;
    protected Croisement[] croisementArray;
    protected Corpus[] corpusArray;
    /**
     * Ordered by DocumentBundle.compareTo, that is by document basename, which also decides which
     * entries the set treats as duplicates.
     */
    protected TreeSet documentSet;
    
    /**
     * Non-null once a removal selection was processed; doCommand only tests it for null to add the
     * done message.
     */
    String message;

    public DocumentCommand() {
    }

    public static String getCommandString() {
        return "document";
    }

    @Override
    public BdfResponseParameters doCommand() throws ParameterException {
        // A missing sub-command becomes the empty string, which init treats as a plain listing.
        String subCommand = requestMap.getParameter(SUBCOMMAND_PARAMNAME);
        init(bdfBundle, requestMap.getRequest(), (subCommand == null) ? "" : subCommand);
        doRequest();
        AdministrationResponseParameters responseParameters = initResponseParameters();
        // The page gets this command itself and calls printDocuments on it, so every field must be
        // filled before this point.
        responseParameters.putParameter("documentcommand", this);
        if (message != null) {
            responseParameters.setDoneMessage("admin_msg_suppdocfiche2", null);
        }
        responseParameters.setHtmlPageCode(AdministrationResponseParameters.DOCUMENT_PAGE);
        return responseParameters;
    }

    /**
     * Only "supp" is accepted as sub-command, and any other non-empty value throws. The mode is
     * parsed first, so a bad mode throws before any document is removed.
     */
    private void init(BdfBundle bdfBundle, HttpServletRequest request, String subCommand) throws ParameterException {
        bdfServer=bdfBundle.getBdfServer();
        bdfUser=bdfBundle.getBdfUser();
        documentSubset=(DocumentSubset)bdfServer.getBasedefiches().getSubset(SubsetKey.DOCUMENT_SUBSET);
        formatLocale = bdfUser.getLocalisationInfo().getFormatLocale();
        servletsBundle=ServletCommons.getResourceBundle(formatLocale);
        initFilterParameter(request.getParameter("mode"));
       if (subCommand.length()>0) {
            if (!subCommand.equals("supp")) {
                throw new ParameterException((short)42,subCommand);
            }
            // Each selected value is a document basename, as written by the checkboxes of
            // printRow; basenames with no document are skipped.
            String[] selection_docfiche_array = request.getParameterValues("selection-docfiche");
            if ((selection_docfiche_array!=null)&&(selection_docfiche_array.length!=0)) {
                DocumentSubsetEditor documentManagerEditor = bdfServer.getBasedefichesEditor().getDocumentSubsetEditor();
                boolean allDone = true;
                for (int i = 0; i < selection_docfiche_array.length; i++) {
                    String baseName = selection_docfiche_array[i];
                    Document document = documentSubset.getDocumentByBasename(baseName);
                    if (document!=null) {
                        boolean done = documentManagerEditor.removeDocument(document);
                        if (!done) allDone = false;
                    }
                }
                // Set once per non-empty selection, whatever the result of each removal.
                setMessage(servletsBundle.getString("admin_msg_suppdocfiche2"));
            }
        }

        
        
    }

    /**
     * Null means all; any value other than "all", "nolink" or "shared" throws a
     * ParameterException. This is the inverse of filterToString.
     */
    private void initFilterParameter(String filterParameter) throws ParameterException{
        if (filterParameter==null) {
            filter = ALL_FILTER;
        }
        else {
            if (filterParameter.equals("all")) filter = ALL_FILTER;
            else if (filterParameter.equals("nolink")) filter = NOLINK_FILTER;
            else if (filterParameter.equals("shared")) filter = SHARED_FILTER;
            else throw new ParameterException((short)45, "filter = "+filterParameter);
        }
    }
    
    /**
     * Walks every ticket from zero to the ticket length and skips empty slots. With nolink only
     * documents with no linked fiche are kept, with shared only those linked to two or more, so a
     * document with exactly one link appears only under all.
     */
    private void doRequest() {
        // Must run before any DocumentBundle is built, since the bundles read croisementArray and
        // corpusArray.
        initCroisementArray();
        documentSet = new TreeSet();
        for (int i=0;i<documentSubset.getTicketLength(); i++) {
            Document document = (Document) documentSubset.getSubsetItemByTicket(i);
            if (document!=null) {
                DocumentBundle documentBundle = new DocumentBundle(document);
                switch (filter) {
                    case NOLINK_FILTER:
                        if (documentBundle.getFicheCountSize()==0) {
                            documentSet.add(documentBundle);
                        }
                        break;
                    case SHARED_FILTER:
                        if (documentBundle.getFicheCountSize()>1) {
                            documentSet.add(documentBundle);
                        }
                        break;
                    default:
                        documentSet.add(documentBundle);
                }
            }
        } 
    }
    
    /**
     * Fills two parallel arrays: index i holds a corpus and the croisement between the document
     * subset and that corpus, in the order returned by getCorpusArray.
     */
    private void initCroisementArray() {
        ArrayList al = new ArrayList();
        Basedefiches basedefiches = bdfServer.getBasedefiches();
        List corpusList=Arrays.asList(BasedefichesUtils.getCorpusArray(basedefiches));
        int size=corpusList.size();
        croisementArray=new Croisement[size];
        corpusArray=new Corpus[size];
        for (int i=0;i<size;i++) {
            Corpus corpus=(Corpus)corpusList.get(i);
            croisementArray[i]=basedefiches.getCroisement(SubsetKey.DOCUMENT_SUBSET,corpus.getSubsetKey());
            corpusArray[i]=corpus;
        }
    }
    
    public void setMessage(String message) {
        this.message=message;
    }
    
    /**
     * The filter links, then the table; in the nolink view, the table is a form that removes the
     * selected documents.
     */
    public void printDocuments(PrintWriter pw) {
        // The loop over 0 to 2 prints one link per filter code, separated by bars.
        pw.print("<p>");
        for (short f = 0; f < 3; f++) {
            if (f > 0) pw.print(" | ");
            printLienBarre(pw, f);
        }
        pw.println("</p>");
        // In nolink mode the table is wrapped in a form posting cmd=document with hidden
        // mode=nolink and subcmd=supp, so the checked boxes reach the removal branch of init and
        // the page reopens on the same view.
        if (filter == NOLINK_FILTER) {
            HTMLUtils.printFormStart(pw, "Administration", "post", getCommandString());
            pw.print("<input type=\"hidden\" name=\"mode\" value=\"nolink\">");
            pw.print("<input type=\"hidden\" name=\"" + SUBCOMMAND_PARAMNAME + "\" value=\"supp\">");
        }
        pw.println("<table>");
        for (Object documentBundle : documentSet) {
            printRow(pw, (DocumentBundle) documentBundle);
        }
        pw.println("</table>");
        if (filter == NOLINK_FILTER) {
            HTMLUtils.printFormEnd(pw, servletsBundle.getString("admin_bt_supprimerselection"), (short) 0);
        }
    }

    /**
     * The active filter is printed as plain text and each other one as a link that reloads the
     * command with its mode. The label comes from servletsBundle under "admin_docsfiches_" plus
     * the mode string, e.g. "admin_docsfiches_shared".
     */
    void printLienBarre(PrintWriter pw, short f) {
        String filter_string = filterToString(f);
        if (f!=filter) {
            pw.print("<a href=\"Administration?cmd=document");
            pw.print("&mode=");
            pw.print(filter_string);
            pw.print("\">");
        }
        HTMLUtils.printHTML(pw, servletsBundle, "admin_docsfiches_"+filter_string);
        if (f!=filter) {
            pw.print("</a>");
        }
    }
    
    private void printRow(PrintWriter pw, DocumentBundle documentBundle) {
        pw.print("<tr><td>");
        // The checkbox cell exists only in nolink mode, matching the form opened by
        // printDocuments.
        if (filter==NOLINK_FILTER) {
            pw.print("<input type=\"checkbox\" name=\"selection-docfiche\" value=\"");
            pw.print(documentBundle.document.getBasename());
            pw.print("\">");
            pw.print("</td><td>");
        }
        RequestUtils.printDocument(pw, documentBundle.document, formatLocale, true);
        pw.print("</td><td>");
        // Each linked fiche becomes a link to Association carrying its corpus name and idcorpus,
        // separated by spaces; a document with no link gets an empty cell.
        List liste = documentBundle.getAbregeFicheList();
        for (int i=0; i<liste.size(); i++) {
            if (i>0) pw.print(" ");
            AbregeFiche abregeFiche = (AbregeFiche)liste.get(i);
            pw.print("<a href=\"Association?corpus=");
            pw.print(abregeFiche.getCorpus().getSubsetKey().getSubsetName());
            pw.print("&idcorpus=");
            pw.print(String.valueOf(abregeFiche.getIdcorpus()));
            pw.print("\">");
            pw.print(CorpusUtils.toKeyString(abregeFiche));
            pw.print("</a>");
        }
        pw.println("</td></tr>");
    }
    
    /**
     * Maps a filter code back to its mode string; any value outside 0 to 2 throws
     * IllegalArgumentException.
     */
    static String filterToString(short filter) {
        switch (filter) {
            case 0:
                return "all";
            case 1:
                return "nolink";
            case 2:
                return "shared";
            default:
                throw new IllegalArgumentException();
        }        
    }
    
    /**
     * Inner class whose constructor reads the enclosing command's croisementArray and corpusArray,
     * so it can only be built after initCroisementArray.
     */
    class DocumentBundle implements Comparable {
        
        Document document;
        ArrayList abregeFicheList = new ArrayList();
        
        
        /**
         * For each corpus i, looks up the croisement item of this document's ticket and adds every
         * fiche ticket it lists, resolved in corpus i. Example: two links in the first corpus and
         * one in the second give a list of three, so getFicheCountSize returns 3 and the document
         * shows under all and shared.
         */
        DocumentBundle(Document document) {
            this.document = document;
            int ticket = document.getTicket();
            for (int i=0; i<croisementArray.length; i++) {
                SubsetKey otherSubsetKey = croisementArray[i].getSubsetCouple().getSubsetKey1();
                CroisementItem croisementItem = croisementArray[i].getCroisementItem(SubsetKey.DOCUMENT_SUBSET, ticket);
                int count=croisementItem.getCount();
                for (int j=0; j<count; j++) {
                    SubsetItem subsetItem = corpusArray[i].getSubsetItemByTicket(croisementItem.getTicket(j));
                    abregeFicheList.add(subsetItem);
                }
            }
        }
        
        public int getFicheCountSize() {
            return abregeFicheList.size();
        }
        
        public ArrayList getAbregeFicheList() {
            return abregeFicheList;
        }
        
        /**
         * Equality rests on the document ticket: equals compares hash codes, so two bundles with
         * the same ticket are equal.
         */
        public int hashCode() {
            return document.getTicket();
        }
        
        public boolean equals(Object obj) {
            if (obj==this) return true;
            if (!(obj instanceof DocumentBundle)) return false;
            return obj.hashCode()==this.hashCode();
        }
        
        /**
         * Orders by basename; the TreeSet in doRequest uses this, not equals, for both order and
         * uniqueness.
         */
        public int compareTo(Object obj) {
            DocumentBundle documentBundle = (DocumentBundle)obj;
            return document.getBasename().compareTo(documentBundle.document.getBasename());
        }
        
        
    }
}
