package fr.belradex.bdfserver.request.writers;

import fr.belradex.bdfserver.request.tostring.FicheItemToString;

/**
 * Older name of the writing of fiche items as form text: its parameters are those of
 * FicheItemToString.
 */
public class FicheItemWriter {

    private FicheItemWriter() {
    }


    public static class Parameters extends FicheItemToString.Parameters {

        public Parameters() {
        }

    }

}
