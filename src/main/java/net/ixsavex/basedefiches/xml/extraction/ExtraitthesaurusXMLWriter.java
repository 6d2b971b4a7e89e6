/*
 * Loops over the thesauri of an extractor by index, writing for each an extraitthesaurus element
 * whose attributes come from the thesaurus subset name and an optional rattachement type, then
 * handing each motcle entry to a second writer. That second writer is created once and pointed at
 * this writer's output and current indentation before each thesaurus, so the motcle elements land
 * inside the open extraitthesaurus element.
 */
package net.ixsavex.basedefiches.xml.extraction;

import java.io.IOException;
import java.util.List;

import net.ixsavex.basedefiches.Basedefiches;
import net.ixsavex.basedefiches.extraction.MotcleExtractInfo;
import net.ixsavex.basedefiches.extraction.MotcleFilter;
import net.ixsavex.basedefiches.extraction.ThesaurusExtractor;
import net.ixsavex.basedefiches.thesaurus.Thesaurus;
import net.ixsavex.util.localisation.LocalisationLists;

/**
 * Writes the motcles of a ThesaurusExtractor: one extraitthesaurus element a thesaurus, holding
 * the thesaurus intitulés when the filter asks for them, then each motcle.
 */
public class ExtraitthesaurusXMLWriter extends AbstractExtractionXMLWriter {

    private MotcleXMLWriter motcleXMLWriter;

    public ExtraitthesaurusXMLWriter(Basedefiches basedefiches, LocalisationLists localisationLists) {
        super(basedefiches, localisationLists);
        this.motcleXMLWriter = new MotcleXMLWriter(basedefiches, localisationLists);
    }

    public void addExtraitthesaurus(ThesaurusExtractor thesaurusExtractor) throws IOException {
        int thesaurusCount = thesaurusExtractor.getThesaurusCount();
        for (int i = 0; i < thesaurusCount; i++) {
            Thesaurus thesaurus = thesaurusExtractor.getThesaurus(i);
            List<MotcleExtractInfo> motcleExtractInfoList = thesaurusExtractor.getMotcleExtractInfoList(i);
            // Only the first entry's filter is read, and it decides the intitulés for the whole
            // thesaurus, so each list needs at least one entry.
            MotcleFilter motcleFilter = motcleExtractInfoList.get(0).getMotcleFilter();
            startOpenTag("extraitthesaurus");
            addAttribute("thesaurus", thesaurus.getSubsetKey().getSubsetName());
            String rattachementType = thesaurusExtractor.getRattachementType(i);
            // A null rattachement type leaves the attribute out.
            if (rattachementType != null) {
                addAttribute("rattachement", rattachementType);
            }
            endOpenTag();
            if (motcleFilter.isWithIntituleThesaurus()) {
                addIntitules(thesaurus.getThesaurusMetadata());
            }
            // Set after the opening tag and intitulés, so the indent taken here includes the open
            // extraitthesaurus element.
            motcleXMLWriter.setAppendable(getAppendable());
            motcleXMLWriter.setIndentLength(getCurrentIndentValue());
            for (MotcleExtractInfo motcleExtractInfo : motcleExtractInfoList) {
                motcleXMLWriter.addMotcle(motcleExtractInfo);
            }
            closeTag("extraitthesaurus");
        }
    }

}
