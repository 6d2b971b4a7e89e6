/*
 * Writes the fiches held by a CorpusExtractor, one extraitcorpus element per corpus in the
 * extractor's order. Each element carries the corpus subset name, plus name and rattachement
 * attributes when they are present, then optional corpus intitules, then each fiche. Fiches are
 * written through one FicheXMLWriter that shares this writer's appendable. The filter of the
 * corpus's first fiche info decides the name attribute and whether intitules appear for that whole
 * corpus.
 */
package net.ixsavex.basedefiches.xml.extraction;

import java.io.IOException;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.corpus.Corpus;
import net.ixsavex.basedefiches.extraction.CorpusExtractor;
import net.ixsavex.basedefiches.extraction.FicheExtractInfo;
import net.ixsavex.basedefiches.extraction.FicheFilter;
import net.ixsavex.util.localisation.LocalisationLists;

/**
 * Writes the fiches of a CorpusExtractor: one extraitcorpus element a corpus, holding the corpus
 * intitulés when the filter asks for them, then each fiche.
 */
public class ExtraitcorpusXMLWriter extends AbstractExtractionXMLWriter {

    /**
     * Reused for every corpus; its appendable and indent are reset before each corpus's fiches are
     * written.
     */
    private FicheXMLWriter ficheXMLWriter;

    public ExtraitcorpusXMLWriter(Basedefiches basedefiches, LocalisationLists localisationLists) {
        super(basedefiches, localisationLists);
        this.ficheXMLWriter = new FicheXMLWriter(basedefiches, localisationLists);
    }

    public void addExtraitcorpus(CorpusExtractor corpusExtractor) throws IOException {
        int corpusCount = corpusExtractor.getCorpusCount();
        for (int i = 0; i < corpusCount; i++) {
            Corpus corpus = corpusExtractor.getCorpus(i);
            FicheExtractInfo[] ficheExtractInfoArray = corpusExtractor.getFicheExtractInfoArray(i);
            // Requires at least one FicheExtractInfo for each corpus, since the first entry's
            // filter stands for the whole group.
            FicheFilter ficheFilter = ficheExtractInfoArray[0].getFicheFilter();
            startOpenTag("extraitcorpus");
            addAttribute("corpus", corpus.getSubsetKey().getSubsetName());
            if (ficheFilter.getExtraitName() != null) {
                addAttribute("name", ficheFilter.getExtraitName());
            }
            String rattachementType = corpusExtractor.getRattachementType(i);
            // A null rattachement type leaves the attribute out.
            if (rattachementType != null) {
                addAttribute("rattachement", rattachementType);
            }
            endOpenTag();
            if (ficheFilter.isWithCorpusIntitule()) {
                addIntitules(corpus.getCorpusMetadata());
            }
            // The fiche writer shares this writer's appendable, at the current depth.
            ficheXMLWriter.setAppendable(getAppendable());
            ficheXMLWriter.setIndentLength(getCurrentIndentValue());
            // Fiches are written in array order, each by the shared fiche writer.
            for (FicheExtractInfo ficheExtractInfo : ficheExtractInfoArray) {
                ficheXMLWriter.addFiche(ficheExtractInfo);
            }
            closeTag("extraitcorpus");
        }
    }

}
