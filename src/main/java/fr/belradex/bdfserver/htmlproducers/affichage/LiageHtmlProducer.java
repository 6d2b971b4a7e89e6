/*
 * Writes one list item for each corpus of the base, in the base's order. Each item holds the
 * corpus title, then its master subset if it has one, then its slave subsets if there are any.
 * Subsets are shown by the text of their full key.
 */
package fr.belradex.bdfserver.htmlproducers.affichage;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.html.BdfHtmlProducer;
import fr.belradex.bdfserver.users.BdfUser;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.Subset;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.corpus.metadata.CorpusMetadataUtils;

/**
 * The links between the corpus: for each corpus, its master and its slaves.
 */
public class LiageHtmlProducer extends BdfHtmlProducer implements AffichageHtmlConstants {

    public LiageHtmlProducer(BdfContext bdfContext, BdfUser bdfUser) {
        init(bdfContext, bdfUser);
        setCssThemeFile("affichage.css");
    }

    @Override
    public void printHtml() {
        Basedefiches basedefiches = bdfServer.getBasedefiches();
        start();
        printMessage();
        appendH1("global_link_liage");
        startUl();
        for (int i = 0; i < basedefiches.getCorpusCount(); i++) {
            Corpus corpus = basedefiches.getCorpus(i);
            startLi();
            escape(CorpusMetadataUtils.getCorpusIntituleString(corpus, workingLangInteger));
            Subset masterSubset = corpus.getMasterSubset();
            // A corpus without a master gets neither separator nor label.
            if (masterSubset != null) {
                append(" – ");
                printLibColon("global_lib_master");
                escape(masterSubset.getSubsetKey().toString());
            }
            Subset[] slaveArray = corpus.getSlaveSubsetArray();
            // A null slave array and an empty one are treated the same: nothing is printed.
            if ((slaveArray != null) && (slaveArray.length > 0)) {
                append(" – ");
                printLibColon("global_lib_slaves");
                for (int j = 0; j < slaveArray.length; j++) {
                    // Commas go only between keys, never before the first. Example: slaves A, B
                    // and C give "A, B, C".
                    if (j > 0) {
                        append(", ");
                    }
                    escape(slaveArray[j].getSubsetKey().toString());
                }
            }
            endLi();
        }
        endUl();
        end();
    }

}
