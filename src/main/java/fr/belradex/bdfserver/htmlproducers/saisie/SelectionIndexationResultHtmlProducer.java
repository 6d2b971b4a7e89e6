package fr.belradex.bdfserver.htmlproducers.saisie;

import fr.belradex.bdfserver.BdfContext;
import fr.belradex.bdfserver.html.BdfHtmlProducer;
import fr.belradex.bdfserver.users.BdfUser;
import fr.belradex.bdfserver.users.BdfUserUtils;

import net.ixsavex.basedefiches.thesaurus.Motcle;

/**
 * Result of the indexation of the selected fiches: index 0 of the array is the number of fiches
 * indexed with the motcle, index 1 the number of fiches whose indexation was removed.
 */
public class SelectionIndexationResultHtmlProducer extends BdfHtmlProducer implements SaisieHtmlConstants {

    private Motcle motcle;
    private int[] resultArray;

    public SelectionIndexationResultHtmlProducer(BdfContext bdfContext, BdfUser bdfUser, Motcle motcle, int[] resultArray) {
        init(bdfContext, bdfUser);
        setCssThemeFile("saisie.css");
        this.motcle = motcle;
        this.resultArray = resultArray;
    }

    @Override
    public void printHtml() {
        start();
        printMessage();
        printCount(resultArray[0], "saisie_info_massresult_ajoutun", "saisie_info_massresult_ajoutplus");
        printCount(resultArray[1], "saisie_info_massresult_suppun", "saisie_info_massresult_suppplus");
        startP();
        localize("global_type_motcle");
        space();
        escape(BdfUserUtils.getMotcleString(bdfUser, motcle));
        endP();
        end();
    }

    /**
     * Nothing for 0, the singular message for 1, the plural one with the count above.
     */
    private void printCount(int count, String oneKey, String moreKey) {
        if (count == 1) {
            appendP(null, oneKey);
        } else if (count > 1) {
            startP();
            localize(moreKey, count);
            endP();
        }
    }

}
