/*
 * Static helpers that write recurring HTML fragments into a BdfHtmlPage: a list of thesaurus links
 * each followed by a bracketed ods link, a deploy title with the div it opens, and subset
 * selection menus. Several fragments depend on htmlPage.isWithJQuery(). Without it, the deploy
 * title and the subset-change menu are not written at all. With it, the link list and the deploy
 * block also get the Invisible class. Each helper opens and closes its own elements except
 * startDeployBlock, whose div the caller must close.
 */
package fr.belradex.bdfserver.servlets;

import fr.belradex.bdfserver.html.utils.SubsetGroupListPrinter;
import fr.belradex.bdfserver.managers.UIManager;
import fr.belradex.bdfserver.servlets.resources.ClassCatalog;
import fr.belradex.bdfserver.ui.SubsetGroupList;
import fr.belradex.bdfserver.ui.SubsetKeyTree;

import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.SubsetKey;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.sphere.Sphere;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.util.html.HTMLAttributes;

/**
 * Collecte des méthodes utilitaires interne à la servlet
 *
 */
public class BdfHtmlUtils implements ClassCatalog {

    private BdfHtmlUtils() {
    }

    /**
     * Writes a ul with id DEPLOYBLOCK_<id> holding three items in a fixed order: stats, statssel,
     * inverse. For id "t1" and folder "out/", the first item links to out/t1-stats.html and then
     * to out/t1-stats.ods.
     */
    public static void printThesaurusLinksDeployBlock(BdfHtmlPage htmlPage, String id, String folder) {
        HTMLAttributes divAtts = new HTMLAttributes();
        HTMLAttributes ulAtts = new HTMLAttributes();

        ulAtts.setId("DEPLOYBLOCK_" + id);
        ulAtts.addClass("u_GLB_SMALLLINKLIST");
        if (htmlPage.isWithJQuery()) {
            ulAtts.addClass("Invisible");
        }

        htmlPage.startUl(ulAtts);
        appendLi(htmlPage, id, "stats", "thesaurus_link_stats", folder);
        appendLi(htmlPage, id, "statssel", "thesaurus_link_statssel", folder);
        appendLi(htmlPage, id, "inverse", "thesaurus_link_listepermutee", folder);
        htmlPage.endUl();
    }

    /**
     * The html link and the ods link share the base folder + id + "-" + suffix. The html link
     * targets the window or frame named Saisie and shows the localized labelKey, followed by a
     * space and the ods link.
     */
    private static void appendLi(BdfHtmlPage htmlPage, String id, String suffix, String labelKey, String folder) {
        String href = folder + id + "-" + suffix;
        HTMLAttributes aAtts = new HTMLAttributes();
        aAtts.setHref(href + ".html");
        aAtts.setTarget("Saisie");
        htmlPage.startLi();
        htmlPage.startA(aAtts);
        htmlPage.localize(labelKey);
        htmlPage.endA();
        htmlPage.space();
        printOds(htmlPage, href);
        htmlPage.endLi();
    }

    /**
     * Delegates unchanged to the same-named method of the html package's BdfHtmlUtils.
     */
    public static void printLangFieldRow(BdfHtmlPage htmlPage, String paramNamePrefix, int langInteger, String value) {
        fr.belradex.bdfserver.html.BdfHtmlUtils.printLangFieldRow(htmlPage, paramNamePrefix, langInteger, value);
    }

    /**
     * href is a base without extension, and ".ods" is appended to it, so the output is "(ods)"
     * with the word ods as the link, for example to out/t1-stats.ods.
     */
    public static void printOds(BdfHtmlPage htmlPage, String href) {
        HTMLAttributes aAtts = new HTMLAttributes();
        aAtts.setHref(href + ".ods");
        htmlPage.append("(");
        htmlPage.startA(aAtts);
        htmlPage.append("ods");
        htmlPage.endA();
        htmlPage.append(")");
    }

    /**
     * Builds the script and icon id from id: for "sec", the link runs
     * javascript:BDF.deploy('sec'); and the icon span gets id DEPLOYICON_sec.
     */
    public static void printDeployTitle(BdfHtmlPage htmlPage, String id, String labelKey) {
        printDeploieTitle(htmlPage, "BDF.deploy('" + id + "');", "DEPLOYICON_" + id, labelKey);
    }

    public static void printDeploieTitle(BdfHtmlPage htmlPage, String deployScript, String deployIconId, String labelKey) {
        // Without jQuery no title is written at all, since its only content is a javascript: link.
        if (!htmlPage.isWithJQuery()) {
            return;
        }
        HTMLAttributes divAtts = new HTMLAttributes();
        divAtts.addClass("d_GLB_DEPLOYTITLE");
        htmlPage.startDiv(divAtts);
        htmlPage.startA("javascript:" + deployScript);
        HTMLAttributes spanAtts = new HTMLAttributes();
        spanAtts.addClass("s_GLB_DEPLOYICON");
        spanAtts.setId(deployIconId);
        // The icon span carries deployIconId so it can be addressed by that id; its text is a
        // plain + sign.
        htmlPage.startSpan(spanAtts);
        htmlPage.append("+");
        htmlPage.endSpan();
        htmlPage.append(" ");
        htmlPage.localize(labelKey);
        htmlPage.endA();
        htmlPage.endDiv();
    }

    /**
     * Opens a div and leaves it open: the caller writes the content and must call endDiv itself.
     * Unlike printDeploieTitle, it writes the div even without jQuery and adds Invisible only when
     * jQuery is on.
     */
    public static void startDeployBlock(BdfHtmlPage htmlPage, String id) {
        HTMLAttributes divAtts = new HTMLAttributes();
        divAtts.addClass("d_GLB_DEPLOYBLOCK");
        if (htmlPage.isWithJQuery()) {
            divAtts.addClass("Invisible");
        }
        divAtts.setId(id);
        htmlPage.startDiv(divAtts);
    }

    public static void printChangeSubsetSelect(BdfHtmlPage htmlPage, Subset subset, String id) {
        if (!htmlPage.isWithJQuery()) {
            return;
        }
        UIManager uiManager = htmlPage.getBdfServer().getUIManager();
        String suffix;
        // A null id becomes an empty suffix, so the handler still reads BDF.ChangeSubset(this,'').
        if (id == null) {
            suffix = "";
        } else {
            suffix = id;
        }
        HTMLAttributes selectAtts = new HTMLAttributes();
        selectAtts.setOnChange("BDF.ChangeSubset(this,'" + suffix + "');");
        String name = null;
        SubsetKeyTree subsetKeyTree = null;
        // The select name and the key tree come from the subset's runtime type: corpus, thesaurus
        // or sphere.
        if (subset instanceof Corpus) {
            name = "corpus";
            subsetKeyTree = uiManager.getCorpusSubsetKeyTree();
        } else if (subset instanceof Thesaurus) {
            name = "thesaurus";
            subsetKeyTree = uiManager.getThesaurusSubsetKeyTree();
        } else if (subset instanceof Sphere) {
            name = "sphere";
            subsetKeyTree = uiManager.getSphereSubsetKeyTree();
        }
        selectAtts.setName(name);
        // The subset's own key is passed as the selected key, so the menu opens on the current
        // subset.
        printSubsetSelect(htmlPage, subsetKeyTree, selectAtts, subset.getSubsetKey());
    }

    public static void printSubsetSelect(BdfHtmlPage htmlPage, SubsetGroupList subsetGroupList, HTMLAttributes selectAtts, SubsetKey selectedSubsetKey) {
        // Each call builds a fresh printer bound to this page, its server's base and its working
        // language. The group list, the selected key and setOnlySubIdValues(true) are all set
        // before printSelect writes the select with selectAtts.
        SubsetGroupListPrinter selectPrinter = new SubsetGroupListPrinter(htmlPage.getBdfServer().getBasedefiches(), htmlPage, htmlPage.getWorkingLangInteger());
        selectPrinter.setSubsetGroupList(subsetGroupList);
        selectPrinter.setOnlySubIdValues(true);
        selectPrinter.setSelectedSubsetKey(selectedSubsetKey);
        selectPrinter.printSelect(selectAtts);
    }

    /**
     * Convenience overload: the select gets only a name attribute and no onchange handler.
     */
    public static void printSubsetSelect(BdfHtmlPage htmlPage, SubsetGroupList subsetGroupList, String name, SubsetKey selectedSubsetKey) {
        HTMLAttributes selectAtts = new HTMLAttributes();
        selectAtts.setName(name);
        printSubsetSelect(htmlPage, subsetGroupList, selectAtts, selectedSubsetKey);
    }

}
