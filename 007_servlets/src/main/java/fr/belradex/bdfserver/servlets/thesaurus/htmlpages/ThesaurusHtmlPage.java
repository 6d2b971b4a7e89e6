/*
 * Abstract base for the thesaurus pages: the constructor copies the language, the update-link flag
 * and the page type from the response parameters and sets either a keyword with its thesaurus or a
 * thesaurus alone. getInstance maps a page type code to a concrete page. getString holds the
 * "Thesaurus?" URL of the current keyword or thesaurus, and printLink builds navigation links on
 * it. Subclasses share the protected fields and the helpers for titles, messages, forms and
 * choosing a preferred thesaurus key.
 */
package fr.belradex.bdfserver.servlets.thesaurus.htmlpages;

import fr.belradex.bdfserver.managers.policies.ThesaurusPolicy;
import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.servlets.BdfHtmlPage;
import fr.belradex.bdfserver.servlets.MessagePage;
import fr.belradex.bdfserver.servlets.thesaurus.DefaultCommand;
import fr.belradex.bdfserver.servlets.thesaurus.ThesaurusResponseParameters;

import java.util.List;

import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.metadata.ThesaurusMetadata;
import net.ixsavex.util.servlets.ResponsePrinter;

public abstract class ThesaurusHtmlPage extends BdfHtmlPage {
    
    public final static String ACTION = "Thesaurus";
    
    protected short pageType;
    protected Thesaurus thesaurus;
    protected ThesaurusMetadata thesaurusMetadata;
    protected Motcle motcle;
    protected int thesaurusLangInteger;
    /**
     * "Thesaurus?" plus the parameter string of the keyword when there is one, otherwise of the
     * thesaurus; stays null when neither is set.
     */
    protected String getString;
    /**
     * When true, printMessage adds a link to the updated list after a message.
     */
    protected boolean majLink;
    protected ThesaurusResponseParameters responseParameters;
    
    public ThesaurusHtmlPage(ThesaurusResponseParameters responseParameters) {
        super(responseParameters);
        thesaurusLangInteger = responseParameters.getThesaurusLangInteger();
        majLink = responseParameters.isMajLinkNeeded();
        pageType = responseParameters.getHtmlPageType();
        this.responseParameters = responseParameters;
        // A keyword takes precedence: its own thesaurus is used and the thesaurus parameter is not
        // read.
        if (responseParameters.getMotcle() != null) {
            initMotcle(responseParameters.getMotcle());
        } else {
            initThesaurus(responseParameters.getThesaurus());
        }
    }
    
    private void initThesaurus(Thesaurus thesaurus) {
        this.thesaurus = thesaurus;
        if (thesaurus != null) {
            thesaurusMetadata = thesaurus.getThesaurusMetadata();
            getString = new StringBuffer().append("Thesaurus?").append(RequestUtils.toParameterString(thesaurus)).toString();
        }
    }
    
    /**
     * initThesaurus runs first, so the getString it sets is then replaced by the keyword's URL.
     */
    private void initMotcle(Motcle motcle) {
        initThesaurus(motcle.getThesaurus());
        this.motcle = motcle;
        getString = new StringBuffer().append("Thesaurus?").append(RequestUtils.toParameterString(motcle)).toString();
    }
    
    /**
     * Code -1 gives the generic MessagePage, and any code not listed yields null.
     */
    public static ResponsePrinter getInstance(ThesaurusResponseParameters responseParameters) {
        switch (responseParameters.getHtmlPageType()) {
            case 2 :
                return new AdvancedPage(responseParameters);
            case 1 :
                return new MotclePage(responseParameters);
            case 3 :
                return new NvIdthsPage(responseParameters);
            case 4 :
                return new NvMtclByIdalphaPage(responseParameters);
            case 6 :
                return new MoveConfirmationPage(responseParameters);
            case 7 :
                return new MergeConfirmationPage(responseParameters);
            case 10 :
                return new CompleteTransferConfirmationPage(responseParameters);
            case 11 :
                return new CleaningConfirmationPage(responseParameters);
            case -1 :
                return new MessagePage(responseParameters);
            case 12:
                return new MotcleIndexationPage(responseParameters);
            case 13:
                return new ThesaurusCreationFormPage(responseParameters);
            case 14:
                return new ThesaurusFormPage(responseParameters);
            case 15:
                return new PonderationPage(responseParameters);
            case 16:
                return new IdalphaSortPage(responseParameters);
            case 17:
                return new ComparaisonPage(responseParameters);
            case 18:
                return new RecouvrementPage(responseParameters);
            default :
                return null;
        }
    }
    
    /**
     * Toolbar of links, each compared with the current page string, ending with the mass
     * indexation link for the keyword; the keyword label follows as heading, then any message.
     */
    protected void printTitre() {
        startP("ToolBarLinks");
        String pageActu = DefaultCommand.getPageTypeString(pageType);
        printLink("", "thesaurus_link_motcle", pageActu);
        printTiret();
        printLink("advanced", "thesaurus_link_options", pageActu);
        printTiret();
        printLink("motcleindexation", "thesaurus_link_indexation", pageActu);
        printTiret();
        printLink("ponderation", "thesaurus_link_ponderation", pageActu);
        printTiret();
        String indexationHref = new StringBuffer().append("Saisie?page=massform&amp;").append(RequestUtils.toParameterString(motcle)).toString();
        appendA(indexationHref, "thesaurus_link_masse");
        endP();
        startH1();
        printMotcleLibelle(motcle, thesaurusLangInteger);
        endH1();
        printMessage();
    }
    
    /**
     * The current page is shown as a span, not a link; an empty page name links to getString
     * itself, while "advanced" gives getString plus "&amp;page=advanced".
     */
    protected void printLink(String page, String l10nKey, String pageActu) {
        if (pageActu.equals(page)) {
            startSpan("CurrentPage");
            localize(l10nKey);
            endSpan();
        } else {
            String href = getString;
            if (page.length() > 0) {
                href = new StringBuffer().append(href).append("&amp;page=").append(page).toString();
            }
            appendA(href, l10nKey);
        }
    }
    
    /**
     * With no message nothing is printed, not even the update link.
     */
    protected void printMessage() {
        if (message == null)
            return;
        super.printMessage();
        if (majLink) {
            startP();
            if (thesaurus != null) {
                printTiret();
                // Links to "motscles/" plus the thesaurus subId plus ".html"; without a thesaurus
                // the link goes to "recensements.html".
                String href = new StringBuffer().append("motscles/").append(thesaurus.getSubsetKey().getSubId()).append(".html").toString();
                appendA(href, "thesaurus_link_thesaurusmaj", "Liste");
            } else {
                printTiret();
                appendA("recensements.html", "global_link_recensements_maj", "Liste");
            }
            endP();
        }
    }
    
    protected void startThesaurusForm(String cmd) {
        startThesaurusForm(cmd, true);
    }
    
    /**
     * A keyword form uses startForm and a thesaurus form startPostForm; with neither set, only the
     * optional rule is written.
     */
    protected void startThesaurusForm(String cmd, boolean withHr) {
        if (withHr) {
            appendHr();
        }
        if (motcle != null) {
            startForm(motcle, cmd);
        } else if (thesaurus != null) {
            startPostForm(thesaurus, cmd);
        }
    }
    
    /**
     * Verification policy code 3 returns the first key of its list; a base with a single thesaurus
     * returns this one's key; otherwise the first listed thesaurus is returned, or the second when
     * the first is this one.
     */
    protected SubsetKey getPreferredThesaurusKey() {
        ThesaurusPolicy thesaurusPolicy = bdfServer.getPolicyManager().getThesaurusPolicy(thesaurus.getSubsetKey());
        if (thesaurusPolicy.getAjoutPolicy() == 3) {
            return (SubsetKey) thesaurusPolicy.getVerifThesaurusKeyList().get(0);
        }
        List thesaurusList = bdfServer.getBasedefiches().getThesaurusList();
        if (thesaurusList.size()==1) {
            return thesaurus.getSubsetKey();
        }
        else {
            Thesaurus ths = (Thesaurus) thesaurusList.get(0);
            if (ths.equals(thesaurus))
                ths = (Thesaurus) thesaurusList.get(1);
            return ths.getSubsetKey();
        }
    }
    
    /**
     * Writes an inline pioche() function that reads the selected value of the "thsfusion" select
     * and opens a Pioche window for that thesaurus.
     */
    protected void printJavascriptPiocheFusion() {
        pw.println("<script>");
        pw.println("function pioche() {");
        pw.println("var slc = document.getElementById(\"thsfusion\");");
        pw.println("var option = slc.options[slc.selectedIndex];");
        pw.println("var thesaurus = option.value;");
        pw.print("var url = \"Pioche?category=thesaurus&");
        pw.print("thesaurus");
        pw.print("=\" + thesaurus + \"&appelant=inputfusion&idths=1&limite=1\";");
        pw.println("var w = window.open(url,\"pioche_\"+thesaurus,\"resizable=yes,width=430,height=470\");");
        pw.println("w.focus()}");
        pw.println("</script>");
    }
    
    public String getTitle() {
        return "Thesaurus";
    }
    
    public String getFormAction() {
        return "Thesaurus";
    }
    
    public String getCssUrl() {
        return "theme/css/thesaurus.css";
    }
    
    public String[] getJsUrls() {
        return null;
    }
    
    /**
     * True only when the corpus has a master subset equal to this page's thesaurus; a corpus
     * without master gives false.
     */
    public boolean isSlaveCorpus(Corpus corpus) {
        Subset masterSubset = corpus.getMasterSubset();
        if ((masterSubset != null) && (masterSubset.equals(thesaurus))) {
            return true;
        }
        return false;
    }

}
