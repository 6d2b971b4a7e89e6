/*
 * Census page: printHtml walks the corpus, the thesaurus and the spheres of the base by index, in
 * that order. It writes each one under its own heading, with its title and its size in
 * parentheses. Each thesaurus title links to its motscles page, followed by links to its stats
 * page and its ODS table, and each sphere links to its Sphere page. Administrators also get a
 * command link to the sphere creation form.
 */
package fr.belradex.bdfserver.htmlproducers.affichage;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.html.BdfHtmlProducer;
import fr.belradex.bdfserver.html.BdfHtmlUtils;
import fr.belradex.bdfserver.htmlproducers.sphere.SphereHtmlConstants;
import fr.belradex.bdfserver.users.BdfUser;
import fr.belradex.bdfserver.users.BdfUserUtils;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;
import net.ixsavex.basedefiches.sphere.Sphere;
import net.ixsavex.basedefiches.sphere.SphereUtils;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.basedefiches.thesaurus.ThesaurusUtils;

/**
 * Census of the base: each corpus with its number of fiches, each thesaurus with its number of
 * motcles and the links to its list and tables, each sphere with its number of redacteurs, and
 * for administrators the link to the sphere creation.
 */
public class RecensementsHtmlProducer extends BdfHtmlProducer implements AffichageHtmlConstants {

    public RecensementsHtmlProducer(BdfContext bdfContext, BdfUser bdfUser) {
        init(bdfContext, bdfUser);
        setCssThemeFile("affichage.css");
    }

    @Override
    public void printHtml() {
        Basedefiches basedefiches = bdfServer.getBasedefiches();
        start();
        printMessage();
        appendH1("global_link_recensements");
        appendH2("global_title_corpuslist");
        startUl();
        for (int i = 0; i < basedefiches.getCorpusCount(); i++) {
            Corpus corpus = basedefiches.getCorpus(i);
            startLi();
            escape(CorpusMetadataUtils.getCorpusIntituleString(corpus, workingLangInteger));
            // Example: a corpus titled "Articles" holding 42 fiches is shown as "Articles (42)";
            // the size is a number, so it is appended without escaping.
            append(" (" + corpus.size() + ")");
            endLi();
        }
        endUl();
        appendH2("global_title_thesauruslist");
        startUl();
        for (int i = 0; i < basedefiches.getThesaurusCount(); i++) {
            Thesaurus thesaurus = basedefiches.getThesaurus(i);
            String name = thesaurus.getSubsetKey().getSubsetName();
            startLi();
            // Example: thesaurus "lieux" links to motscles/lieux.html, then
            // motscles/lieux-stats.html and motscles/lieux-table.ods, all as relative paths.
            startA("motscles/" + name + ".html");
            escape(ThesaurusUtils.getThesaurusIntitule(thesaurus, workingLangInteger));
            endA();
            append(" (" + thesaurus.size() + ") – ");
            appendA("motscles/" + name + "-stats.html", "global_link_stats");
            append(" – ");
            appendA("motscles/" + name + "-table.ods", "global_link_ods");
            endLi();
        }
        endUl();
        appendH2("global_title_spherelist");
        startUl();
        for (int i = 0; i < basedefiches.getSphereCount(); i++) {
            Sphere sphere = basedefiches.getSphere(i);
            startLi();
            // The sphere is passed by name in the "sphere" parameter, the same parameter name that
            // CommandBoxUtils uses.
            startA("Sphere?page=sphere&sphere=" + sphere.getSubsetKey().getSubsetName());
            escape(SphereUtils.getSphereIntitule(sphere, workingLangInteger));
            endA();
            append(" (" + sphere.size() + ")");
            endLi();
        }
        endUl();
        // Users who are not administrators get no paragraph at all here, not an empty one.
        if (BdfUserUtils.isAdmin(bdfUser)) {
            startP();
            BdfHtmlUtils.appendCommandLink(this, "Sphere?page=" + SphereHtmlConstants.SPHERECREATIONFORM_PAGE, "SPH-01", null);
            endP();
        }
        end();
    }

}
