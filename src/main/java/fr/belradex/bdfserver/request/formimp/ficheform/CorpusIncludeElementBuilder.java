/*
 * Builds the corpus include element of a fiche form: the fiches linked to the current fiche, each
 * with its weight. It first chooses the corpora to scan. The liage key scans every corpus of the
 * base, and any other key scans the single corpus it names. It then reads each corpus's croisement
 * list through the fiche pointeur, possibly restricted to one weight. The fiches and weights are
 * stored as two parallel arrays, with the localisation info and a row count.
 */
package fr.belradex.bdfserver.request.formimp.ficheform;

import fr.belradex.bdfserver.request.form.IncludeElement;
import fr.belradex.bdfserver.request.formfactory.FicheFormParameters;
import fr.belradex.bdfserver.request.formimp.DefaultCorpusIncludeElement;
import fr.belradex.bdfserver.ui.corpus.IncludeUI;

import java.util.ArrayList;
import java.util.List;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.corpus.AbregeFiche;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.croisement.AbregeFicheList;
import net.ixsavex.basedefiches.include.FilteredIncludeKey;
import net.ixsavex.basedefiches.include.IncludeKey;
import net.ixsavex.basedefiches.pointeurs.CorpusCroisementAccess;
import net.ixsavex.basedefiches.pointeurs.FichePointeur;

/**
 * The fiches linked to the fiche: those of one corpus for a corpus include, those of every corpus
 * for the liage (a global liage, whose values carry the corpus name).
 */
public class CorpusIncludeElementBuilder {

    private CorpusIncludeElementBuilder() {
    }

    public static IncludeElement toIncludeElement(FicheFormParameters ficheFormParameters, IncludeUI includeUI) {
        FilteredIncludeKey filteredIncludeKey = includeUI.getFiteredIncludeKey();
        IncludeKey includeKey = ElementUtils.getIncludeKey(includeUI);
        FichePointeur fichePointeur = ficheFormParameters.getFichePointeur();
        List<Corpus> corpusList = new ArrayList<Corpus>();
        // Compared with equals because getIncludeKey returns a freshly parsed key, not necessarily
        // the LIAGE instance.
        boolean globalLiage = includeKey.equals(IncludeKey.LIAGE);
        if (globalLiage) {
            Basedefiches basedefiches = ficheFormParameters.getBdfServer().getBasedefiches();
            int count = basedefiches.getCorpusCount();
            // Corpora are scanned in base order, so the liage lists all fiches of corpus 0 first,
            // then corpus 1, and so on.
            for (int i = 0; i < count; i++) {
                corpusList.add(basedefiches.getCorpus(i));
            }
        } else {
            Corpus corpus = (Corpus) ficheFormParameters.getBdfServer().getBasedefiches().getSubset(includeKey.getSubsetKey());
            // An unknown corpus key yields no element, while a known corpus with no links still
            // yields an empty one.
            if (corpus == null) {
                return null;
            }
            corpusList.add(corpus);
        }
        List<AbregeFiche> ficheList = new ArrayList<AbregeFiche>();
        List<Integer> poidsList = new ArrayList<Integer>();
        // No abrege leaves both lists empty, so the element is built with zero fiches.
        if (fichePointeur.getAbregeFiche() != null) {
            for (Corpus corpus : corpusList) {
                CorpusCroisementAccess access = fichePointeur.getCorpusCroisementAccess(corpus);
                // With a weight filter only the croisements of that weight are read, otherwise the
                // whole list of linked fiches.
                AbregeFicheList list = (filteredIncludeKey.hasPoidsFilter()) ? access.getFicheCroisement(filteredIncludeKey.getPoidsFilter()) : access.getAbregeFicheList();
                // A corpus with no list for this fiche or weight adds nothing and the scan moves
                // on.
                if (list == null) {
                    continue;
                }
                int length = list.size();
                // Each fiche and its weight are added together, so index i of ficheList and
                // poidsList always describe the same link.
                for (int i = 0; i < length; i++) {
                    ficheList.add(list.getAbregeFiche(i));
                    poidsList.add(list.getPoids(i));
                }
            }
        }
        DefaultCorpusIncludeElement element = new DefaultCorpusIncludeElement(includeKey);
        ElementUtils.init(element, ficheFormParameters, includeUI);
        element.setLocalisationInfo(ficheFormParameters.getLocalisationInfo());
        // Unboxes the weights into an int array the same length as the fiche array.
        int[] poidsArray = new int[poidsList.size()];
        for (int i = 0; i < poidsArray.length; i++) {
            poidsArray[i] = poidsList.get(i);
        }
        // The two arrays are parallel: poidsArray[i] is the weight of the i-th fiche.
        element.setAbregeFicheList(ficheList.toArray(new AbregeFiche[ficheList.size()]), poidsArray);
        // Three rows unless the input option gives one or more.
        element.setRows(ElementUtils.getRows(includeUI.getInputOption(), 3));
        return element;
    }

}
