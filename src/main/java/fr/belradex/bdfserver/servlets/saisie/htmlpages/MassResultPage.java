/*
 * Reports the outcome of a mass indexation. It reads the int array "resultarray" from the response
 * parameters: index 0 drives the ajout messages and index 1 the supp messages. A count of 0 prints
 * nothing, 1 prints the singular message and a higher count prints the plural message with the
 * number. For example, {3, 0} prints only ajoutplus with 3. The keyword label follows.
 */
package fr.belradex.bdfserver.servlets.saisie.htmlpages;

import fr.belradex.bdfserver.servlets.saisie.SaisieResponseParameters;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

public class MassResultPage extends SaisieHtmlPage {

    public MassResultPage(SaisieResponseParameters responseParameters) {
        super(responseParameters);
    }

    public void handleResponse(HttpServletResponse response)
            throws IOException {
        initResponse(response);
        start();
        printMessage();
        // The parameter must be present and hold at least two entries, or the reads below fail.
        int[] result = (int[]) responseParameters.getParameter("resultarray");
        if (result[0] == 1) {
            printResult("saisie_info_massresult_ajoutun", null);
        } else if (result[0] > 1) {
            printResult("saisie_info_massresult_ajoutplus", new Integer(result[0]));
        }
        if (result[1] == 1) {
            printResult("saisie_info_massresult_suppun", null);
        } else if (result[1] > 1) {
            printResult("saisie_info_massresult_suppplus", new Integer(result[1]));
        }
        startP();
        localize("global_type_motcle");
        space();
        printMotcleLibelle(motcle, workingLangInteger);
        endP();
        end();
    }

    /**
     * Wraps one localized message in its own paragraph. The value is null for the singular
     * messages, which take no number.
     */
    private void printResult(String key, Object value) {
        startP();
        localize(key, value);
        endP();
    }

}
