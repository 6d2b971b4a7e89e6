/*
 * Base class of the thesaurus HTML pages. The constructor reads the language, the update-link flag
 * and the page type, then binds either the motcle and its thesaurus or the thesaurus alone. It
 * also builds getString, the Thesaurus URL with their request parameters, which the navigation
 * links reuse. getInstance maps a response code to the page class that renders it and returns null
 * for an unknown code. Shared helpers print the toolbar and title, the command message with its
 * update link, the opening of forms for the bound motcle or thesaurus, and a pioche script.
 */
package fr.belradex.bdfserver.servlets.thesaurus.htmlpages;

import fr.belradex.bdfserver.managers.policies.ThesaurusPolicy;
import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.response.ThesaurusResponseParameters;
import fr.belradex.bdfserver.servlets.BdfHtmlPage;
import fr.belradex.bdfserver.servlets.MessagePage;
import fr.belradex.bdfserver.servlets.thesaurus.DefaultCommand;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.metadata.ThesaurusMetadata;
import net.ixsavex.util.servlets.ResponseHandler;

public abstract class ThesaurusHtmlPage extends BdfHtmlPage {

    /**
     * Servlet name used as the page title, as the form action and as the prefix of getString.
     */
    public final static String ACTION = "Thesaurus";
    protected short pageType;
    protected Thesaurus thesaurus;
    protected ThesaurusMetadata thesaurusMetadata;
    protected Motcle motcle;
    protected int thesaurusLangInteger;
    /**
     * Base URL of the bound object: "Thesaurus?" plus the motcle's parameters when a motcle is
     * set, otherwise the thesaurus's. It stays null when neither is set.
     */
    protected String getString;
    protected boolean majLink;
    protected ThesaurusResponseParameters responseParameters;

    public ThesaurusHtmlPage(ThesaurusResponseParameters pageParam) {
        super(pageParam);
        thesaurusLangInteger = pageParam.getThesaurusLangInteger();
        majLink = pageParam.isMajLinkNeeded();
        pageType = pageParam.getResponseCode();
        responseParameters = pageParam;
        // A motcle takes precedence: its thesaurus is bound through it, and the thesaurus
        // parameter is not read.
        if (pageParam.getMotcle() != null) {
            initMotcle(pageParam.getMotcle());
        } else {
            initThesaurus(pageParam.getThesaurus());
        }
    }

    private void initThesaurus(Thesaurus thesaurus) {
        this.thesaurus = thesaurus;
        if (thesaurus != null) {
            this.thesaurusMetadata = thesaurus.getThesaurusMetadata();
            this.getString = ACTION + "?" + RequestUtils.toParameterString(thesaurus);
        }
    }

    private void initMotcle(Motcle motcle) {
        // initThesaurus runs first, so the motcle's parameters then overwrite the thesaurus URL it
        // set.
        initThesaurus(motcle.getThesaurus());
        this.motcle = motcle;
        this.getString = ACTION + "?" + RequestUtils.toParameterString(motcle);
    }

    public static ResponseHandler getInstance(ThesaurusResponseParameters pageParam) {
        short responseType = pageParam.getResponseCode();
        switch (responseType) {
            case 1:
                return new MotclePage(pageParam);
            case 3:
                return new NvIdthsPage(pageParam);
            case 4:
                return new NvMtclByIdalphaPage(pageParam);
            case 6:
                return new MoveConfirmationPage(pageParam);
            case 7:
                return new MergeConfirmationPage(pageParam);
            case 8:
                return new ThesaurusPage(pageParam);
            case 10:
                return new CompleteTransferConfirmationPage(pageParam);
            case 11:
                return new CleaningConfirmationPage(pageParam);
            case 12:
                return new MotcleIndexationPage(pageParam);
            case 2:
                return new AdvancedPage(pageParam);
            case 14:
                return new ThesaurusFormPage(pageParam);
            case 15:
                return new PonderationPage(pageParam);
            case 16:
                return new IdalphaSortPage(pageParam);
            case 17:
                return new ComparaisonPage(pageParam);
            case 18:
                return new RecouvrementPage(pageParam);
            case 13:
                return new ThesaurusCreationFormPage(pageParam);
            case 101:
                return new MessagePage(pageParam);
            default:
                // Any other code, including 5 and 9, gives null, which callers must handle.
                return null;
        }
    }

    protected void printTitre() {
        startP("ToolBarLinks");
        // Each link's page string is compared with this page type's string, so the current page
        // appears as plain text instead of a link.
        String pageTypeString = DefaultCommand.getPageTypeString(pageType);
        printLink("", "thesaurus_link_motcle", pageTypeString);
        printTiret();
        printLink("advanced", "thesaurus_link_options", pageTypeString);
        printTiret();
        printLink("motcleindexation", "thesaurus_link_indexation", pageTypeString);
        printTiret();
        printLink("ponderation", "thesaurus_link_ponderation", pageTypeString);
        printTiret();
        // The bulk indexation link always points to the Saisie servlet with the motcle's
        // parameters.
        appendA("Saisie?page=selectionindexation-form&amp;" + RequestUtils.toParameterString(motcle), "thesaurus_link_masse");
        endP();
        startH1();
        printMotcleLibelle(motcle, thesaurusLangInteger);
        endH1();
        printMessage();
    }

    protected void printLink(String pageString, String messageKey, String thesaurusPageType) {
        // The current page is shown as plain text, not a link. An empty pageString stands for the
        // motcle page, so no "&amp;page=" is added.
        if (thesaurusPageType.equals(pageString)) {
            startSpan("CurrentPage");
            localize(messageKey);
            endSpan();
        } else {
            String href = getString;
            if (pageString.length() > 0) {
                href = href + "&amp;page=" + pageString;
            }
            appendA(href, messageKey);
        }
    }

    @Override
    public void printMessage() {
        // Without a command message nothing is printed, not even the update link.
        if (responseParameters.getCommandMessage() == null) {
            return;
        }
        super.printMessage();
        // When majLink is set, adds a link to the regenerated list: the thesaurus's motscles HTML
        // file, or the recensements page when no thesaurus is bound.
        if (majLink) {
            startP();
            if (thesaurus != null) {
                printTiret();
                appendA("motscles/" + thesaurus.getSubsetKey().getSubsetName() + ".html", "thesaurus_link_thesaurusmaj", "Liste");
            } else {
                printTiret();
                appendA("Affichage?page=recensements", "global_link_recensements_maj", "Liste");
            }
            endP();
        }
    }

    protected void startThesaurusForm(String command) {
        startThesaurusForm(command, true);
    }

    /**
     * The motcle form takes precedence over the thesaurus form. With neither bound no form is
     * opened, although the hr is still written.
     */
    protected void startThesaurusForm(String command, boolean withHr) {
        if (withHr) {
            appendHr();
        }
        if (motcle != null) {
            startForm(motcle, command);
        } else if (thesaurus != null) {
            startPostForm(thesaurus, command);
        }
    }

    protected SubsetKey getPreferredThesaurusKey() {
        ThesaurusPolicy thesaurusPolicy = bdfServer.getPolicyManager().getThesaurusPolicy(thesaurus.getSubsetKey());
        // Under ajout policy 3 the first verif key is returned, so that list needs at least one
        // entry.
        if (thesaurusPolicy.getAjoutPolicy() == 3) {
            return thesaurusPolicy.getVerifThesaurusKeyList().get(0);
        }
        Basedefiches basedefiches = bdfServer.getBasedefiches();
        // With a single thesaurus, its own key is returned. Otherwise the result is the first
        // thesaurus other than this one, looked up at index 0 and then index 1.
        if (basedefiches.getThesaurusCount() == 1) {
            return thesaurus.getSubsetKey();
        }
        Thesaurus autre = basedefiches.getThesaurus(0);
        if (autre.equals(thesaurus)) {
            autre = basedefiches.getThesaurus(1);
        }
        return autre.getSubsetKey();
    }

    /**
     * Writes a pioche() function that reads the selected value of the element with id "thsfusion".
     * It then opens a Pioche window limited to one pick, which reports back to "inputfusion".
     */
    protected void printJavascriptPiocheFusion() {
        pw.println("<script>");
        pw.println("function pioche() {");
        pw.println("var slc = document.getElementById(\"thsfusion\");");
        pw.println("var option = slc.options[slc.selectedIndex];");
        pw.println("var thesaurus = option.value;");
        pw.print("var url = \"Pioche?category=thesaurus&");
        pw.print("subsets");
        pw.print("=\" + thesaurus + \"&appelant=inputfusion&param=Idths&limite=1\";");
        pw.println("var w = window.open(url,\"pioche_\"+thesaurus,\"resizable=yes,width=430,height=470\");");
        pw.println("w.focus()}");
        pw.println("</script>");
    }

    @Override
    public String getTitle() {
        return ACTION;
    }

    @Override
    public String getFormAction() {
        return ACTION;
    }

    @Override
    public String getCssThemeFile() {
        return "thesaurus.css";
    }

    /**
     * True only when the corpus's master subset equals this page's thesaurus. A corpus with no
     * master subset gives false.
     */
    public boolean isSlaveCorpus(Corpus corpus) {
        Subset matrice = corpus.getMasterSubset();
        if ((matrice != null) && (matrice.equals(thesaurus))) {
            return true;
        } else {
            return false;
        }
    }
}
