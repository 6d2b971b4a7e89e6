/*
 * Adds to the base error callbacks a report for a ch entry whose id matches no abrege fiche in the
 * corpus.
 */
package net.ixsavex.basedefiches.xml;

public interface ChronoXmlErrorHandler extends BasedefichesXmlErrorHandler {

    public void unknownAbregeFicheError(int idcorpus);

}
