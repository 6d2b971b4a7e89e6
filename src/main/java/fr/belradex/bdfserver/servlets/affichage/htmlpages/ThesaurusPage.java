/*
 * Renders a thesaurus as an HTML page: a selector over thesaurus subsets, export and statistics
 * links, management tools and a keyword lookup form for administrators, language and filter links,
 * a heading, then the keyword tree. With no filter, the keywords are nested lists following the
 * hierarchy and the heading shows the total count. With a filter, the tree is still walked in full
 * but only accepted keywords print, as a flat list, followed by an accepted-over-total count. The
 * constructor fixes the display language before building the filter, since each filter is created
 * for that language.
 */
package fr.belradex.bdfserver.servlets.affichage.htmlpages;

import fr.belradex.bdfserver.request.RequestUtils;
import fr.belradex.bdfserver.response.BdfResponseParameters;
import fr.belradex.bdfserver.servlets.util.AppelantWriter;
import fr.belradex.bdfserver.servlets.util.PiocheParameters;

import fr.belradex.bdfserver.users.BdfUserUtils;
import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.selection.MotcleEligibility;
import net.ixsavex.basedefiches.selection.eligibility.LibEligibility;
import net.ixsavex.basedefiches.selection.eligibility.NoLibEligibility;
import net.ixsavex.basedefiches.selection.eligibility.NoVOEligibility;
import net.ixsavex.basedefiches.selection.eligibility.VOEligibility;
import net.ixsavex.basedefiches.thesaurus.Motcle;
import net.ixsavex.basedefiches.thesaurus.MotcleList;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;
import net.ixsavex.util.html.HTMLAttributes;
import net.ixsavex.util.langinteger.LangInteger;

public class ThesaurusPage extends AffichageHtmlPage {

    Thesaurus thesaurus;
    /**
     * Language used for keyword labels and filters; it can differ from workingLangInteger, which
     * is used for the thesaurus title.
     */
    int thesaurusLangInteger;

    /**
     * Name of the active filter, or the empty string when there is none; testLink compares against
     * it to mark the current filter link.
     */
    String eligibility;
    /**
     * Null means no filter and a hierarchical display.
     */
    MotcleEligibility motcleEligibility;
    /**
     * Counted while the tree prints, so it only holds the final value after the loop in
     * handleResponse.
     */
    int eligibleCount = 0;


    public ThesaurusPage(BdfResponseParameters affichageResponseParameters) {
        super(affichageResponseParameters);
        thesaurus = (Thesaurus)affichageResponseParameters.getParameter(THESAURUS_OBJ);
        Integer itg = (Integer)affichageResponseParameters.getParameter("langInteger");
        // Without an explicit langInteger parameter, the language comes from
        // ThesaurusUtils.checkLangIntegerDisponibility applied to the working language.
        if (itg == null) {
            thesaurusLangInteger = ThesaurusUtils.checkLangIntegerDisponibility(thesaurus, workingLangInteger);
        } else {
            thesaurusLangInteger = itg.intValue();
        }
        // Must follow the language setup, because the filters are built with thesaurusLangInteger.
        initEligibility((String)affichageResponseParameters.getParameter("eligibility"));
    }

    public void handleResponse(HttpServletResponse response) throws IOException {
        initResponse(response);
        String intitule = ThesaurusUtils.getThesaurusIntitule(thesaurus, workingLangInteger);
        String thesaurusParameter = RequestUtils.toParameterString(thesaurus);
        SubsetKey thesaurusKey = thesaurus.getSubsetKey();
        String thesaurusSubId = thesaurus.getSubsetKey().getSubsetName();
        start();
        startDiv("SubsetTreeSelect");
        HTMLAttributes selectAtt = new HTMLAttributes();
        selectAtt.setOnChange("SelectChange(this);");
        // The select's change handler is SelectChange from the page's scripts, and the current
        // thesaurus key is passed along with the tree.
        printTreeSelect(bdfServer.getUIManager().getThesaurusSubsetKeyTree(), selectAtt, thesaurusKey);
        endDiv();
        startP("SmallLinks");
        printOds(new StringBuffer().append(thesaurusSubId).append("-table").toString());
        printTiret();
        StringBuffer buf = new StringBuffer();
        // Built by hand, with the ampersand already escaped as &amp; because the string goes into
        // HTML; for subset name geo this gives
        // ../Exportation?page=thesaurusform&amp;thesaurus=geo.
        buf.append("../Exportation?page=");
        buf.append("thesaurusform");
        buf.append("&amp;");
        buf.append("thesaurus");
        buf.append("=");
        buf.append(thesaurusKey.getSubsetName());
        startA(buf.toString(), "Saisie");
        append("export");
        endA();
        appendBr();
        printLinksAction(thesaurusSubId, "recensement_statistiques");
        printThesaurusLinksList(thesaurusSubId, "");
        endP();
        // Administrators get creation, management and update links, plus a form to jump to one
        // keyword by id; the piocheur helper fills the idmtcl text field and is limited to one
        // pick from this thesaurus.
        if (BdfUserUtils.isAdmin(bdfUser)) {
            AppelantWriter appelantWriter = new AppelantWriter(bdfServer.getBasedefiches(), this, workingLangInteger);
            startP("SmallLinks");
            String creationHref = new StringBuffer().append("../Thesaurus?").append(thesaurusParameter).append("&amp;page=").append("motclecreation").toString();
            appendA(creationHref, "recensement_nvmtcl", "Saisie");
            printTiret();
            appendA(new StringBuffer().append("../Thesaurus?").append(thesaurusParameter).toString(), "thesaurus_title_thesaurusmanagement", "Saisie");
            printTiret();
            appendA(new StringBuffer().append(thesaurusKey.getSubsetName()).append(".html").toString(), "recensement_maj");
            appendBr();
            startGetForm(thesaurus, null, "Saisie");
            String appelantId = "piocheur";
            HTMLAttributes txtAtt = new HTMLAttributes();
            txtAtt.setSize("10");
            txtAtt.setName("idmtcl");
            txtAtt.setId(appelantId);
            appendTextInput(txtAtt);
            PiocheParameters piocheParameters = new PiocheParameters();
            piocheParameters.setAppelantId(appelantId);
            piocheParameters.setLimite(1);
            piocheParameters.setSubset(thesaurus);
            piocheParameters.setParam("Idths");
            piocheParameters.setPath("..");
            appelantWriter.printPiocheur(piocheParameters);
            addSubmit("global_submit_go", false);
            appendBr();
            startSmall();
            HTMLAttributes chAtt = new HTMLAttributes();
            chAtt.setName("page");
            chAtt.setValue("advanced");
            // Clicking runs setPage from the page's scripts; when checked, the box submits
            // page=advanced with the form.
            chAtt.setOnClick("setPage(this,'advanced');");
            addCheck(chAtt, "thesaurus_link_options", null);
            endSmall();
            endForm();
            endP();
        }
        // Language and filter links are skipped for thesauri of babelien type.
        if (!ThesaurusUtils.isBabelienType(thesaurus)) {
            printFilterLinks();
        }
        startH1();
        print16pxStaticIcon("global_subset_thesaurus", "..");
        space();
        escape(intitule);
        // The total appears in the heading only when there is no filter; with a filter it appears
        // after the list instead.
        if (motcleEligibility == null) {
            append(" [");
            append(String.valueOf(ThesaurusUtils.getMotcleCount(thesaurus)));
            append("]");
        }
        endH1();
        MotcleList firstLevel = thesaurus.getFirstLevelList();
        int size = firstLevel.getMotcleCount();
        if (size > 0) {
            startUl();
            for (int i = 0; i < size; i++) {
                printMotcle(firstLevel.getMotcle(i));
            }
            endUl();
        }

        // eligibleCount was filled by printMotcle during the loop above, so this block must stay
        // after the tree is printed.
        if (motcleEligibility != null) {
            startP();
            printLib("thesaurus_lib_filterresult");
            append(String.valueOf(eligibleCount));
            append(" / ");
            append(String.valueOf(ThesaurusUtils.getMotcleCount(thesaurus)));
            endP();
        }
        end();
    }

    /**
     * Recognised values are novo, nolib, lib and vo. Null or any other value leaves no filter with
     * eligibility empty, so such a page marks the none filter as current.
     */
    private void initEligibility(String elig) {
        if (elig == null) {
            eligibility = "";
            return;
        }
        if (elig.equals("novo")) {
            eligibility = elig;
            motcleEligibility = new NoVOEligibility(thesaurusLangInteger);
        } else if (elig.equals("nolib")) {
            eligibility = elig;
            motcleEligibility = new NoLibEligibility(thesaurusLangInteger);
        } else if (elig.equals("lib")) {
            eligibility = elig;
            motcleEligibility = new LibEligibility(thesaurusLangInteger);
        } else if (elig.equals("vo")) {
            eligibility = elig;
            motcleEligibility = new VOEligibility(thesaurusLangInteger);
        } else {
            eligibility = "";
        }
    }

    private void printFilterLinks() {
        String subId = thesaurus.getSubsetKey().getSubsetName();
        String langEnd = new StringBuffer().append("_").append(LangInteger.toString(thesaurusLangInteger)).append(".html").toString();
        int[] langArray = thesaurus.getThesaurusMetadata().getAuthorizedLangIntegerArray();
        int length = langArray.length;
        // Language links appear only when more than one language is authorised; the current
        // language is shown as plain text and the others link to subset_lang.html.
        if (length > 1) {
            startP("SmallLinks");
            printLib("global_lib_langlink");
            for (int i = 0; i < length; i++) {
                int lgInt = langArray[i];
                if (i > 0) {
                    printTiret();
                }
                String lg = LangInteger.toString(lgInt);
                if (lgInt == thesaurusLangInteger) {
                    startSpan("CurrentPage");
                    append(lg);
                    endSpan();
                } else {
                    startA(new StringBuffer().append(subId).append("_").append(lg).append(".html").toString());
                    append(lg);
                    endA();
                }
            }
            endP();
        }
        startP("SmallLinks");
        printLib("global_lib_filter");
        testLink(subId, langEnd, "", "global_lib_filter_none");
        printTiret();
        testLink(subId, langEnd, "lib", "thesaurus_link_filter_lib");
        printTiret();
        testLink(subId, langEnd, "nolib", "thesaurus_link_filter_nolib");
        printTiret();
        testLink(subId, langEnd, "vo", "thesaurus_link_filter_vo");
        printTiret();
        testLink(subId, langEnd, "novo", "thesaurus_link_filter_novo");
        endP();
    }

    /**
     * The current filter prints as a span instead of a link. Otherwise the href is the subset name
     * plus langEnd for the empty key, or subset name, a dash, the key and langEnd. With subset geo
     * and langEnd _fr.html, key lib gives geo-lib_fr.html and the empty key gives geo_fr.html, so
     * filter links keep the current language.
     */
    private void testLink(String subId, String langEnd, String key, String locKey) {
        if (key.equals(eligibility)) {
            startSpan("CurrentPage");
            localize(locKey);
            endSpan();
        } else {
            String href = null;
            if (key.length() == 0) {
                href = new StringBuffer().append(subId).append(langEnd).toString();
            } else {
                href = new StringBuffer().append(subId).append("-").append(key).append(langEnd).toString();
            }
            startA(href);
            localize(locKey);
            endA();
        }
    }

    /**
     * Recursive: each keyword's children are visited whether or not the keyword itself is
     * accepted, so accepted descendants of a rejected keyword still print and are counted.
     */
    private void printMotcle(Motcle motcle) {
        // In hierarchy mode there is no filter, so accepted stays true for every keyword.
        boolean withHierachy = (motcleEligibility == null);
        boolean accepted = true;
        if (motcleEligibility != null) {
            accepted = motcleEligibility.accept(motcle);
            if (accepted) {
                eligibleCount++;
            }
        }
        if (accepted) {
            startLi();
            startP();
            if (BdfUserUtils.isAdmin(bdfUser)) {
                String href = new StringBuffer().append("../Thesaurus?").append(RequestUtils.toParameterString(motcle)).toString();
                startA(href, "Saisie");
                printMotcleLibelle(motcle, thesaurusLangInteger);
                endA();
            } else {
                printMotcleLibelle(motcle, thesaurusLangInteger);
            }
            endP();
            // In filtered mode each item closes at once, so children become siblings in the same
            // flat list.
            if (!withHierachy) {
                endLi();
            }
        }
        MotcleList children = motcle.getChildList();
        int size = children.getMotcleCount();
        if (size > 0) {
            // Nested lists are opened only in hierarchy mode.
            if (withHierachy) {
                startUl();
            }
            for (int i = 0; i < size; i++) {
                printMotcle(children.getMotcle(i));
            }
            if (withHierachy) {
                endUl();
            }
        }
        // With the hierarchy shown, the item opened above is closed after the children, so they
        // are printed inside their parent's item.
        if (accepted && withHierachy) {
            endLi();
        }
    }

    public String getTitle() {
        return "Thesaurus";
    }

    public String getCssThemeFile() {
        return "affichage.css";
    }

    public String[] getJsUrls() {
        String[] array = {"../js/affichage_recensement.js", "../js/_appelant_pioche.js"};
        return array;
    }

    public String getFormAction() {
        return "../Thesaurus";
    }

}
