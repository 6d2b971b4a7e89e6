/* Stand-in replacement of an outside library (net.scrutari.dataexport), which no registry serves:
 * written from the calls of this program, it writes the export as plain XML elements. */
package net.scrutari.dataexport.api;

import java.io.IOException;


public interface ScrutariDataExport {

    public BaseMetadataExport startExport() throws IOException;

    public CorpusMetadataExport newCorpus(String corpusName);

    public FicheExport newFiche(String ficheId);

    public void addIndexation(String corpusName, String ficheId, String thesaurusName, String motcleId, int poids);

    public ThesaurusMetadataExport newThesaurus(String thesaurusName);

    public MotcleExport newMotcle(String motcleId);

    public void endExport() throws IOException;

}
