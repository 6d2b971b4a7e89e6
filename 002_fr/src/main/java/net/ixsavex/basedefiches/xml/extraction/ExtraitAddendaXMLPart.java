/*
 * Writes the documents gathered by an AddendaExtractor, handing each DocumentExtractInfo to a
 * DocumentXMLPart that shares this part's writer and context. With an extract name, the documents
 * of all addendas go into one optional element carrying that name. Without one, each addenda gets
 * its own optional element, which carries its subset name in an addenda attribute.
 */
package net.ixsavex.basedefiches.xml.extraction;

import java.io.IOException;
import java.util.List;

import net.ixsavex.basedefiches.association.Addenda;
import net.ixsavex.basedefiches.extraction.AddendaExtractor;
import net.ixsavex.basedefiches.extraction.DocumentExtractInfo;
import net.ixsavex.basedefiches.extraction.ExtractionContext;
import net.ixsavex.basedefiches.extraction.api.ExtraitAddendaDef;
import net.ixsavex.util.xml.XMLPart;
import net.ixsavex.util.xml.XMLWriter;

public class ExtraitAddendaXMLPart extends XMLPart {

    private ExtractionContext extractionContext;
    private DocumentXMLPart documentXMLPart;

    public ExtraitAddendaXMLPart(XMLWriter xmlWriter, ExtractionContext extractionContext) {
        super(xmlWriter);
        this.extractionContext = extractionContext;
        this.documentXMLPart = new DocumentXMLPart(xmlWriter, extractionContext);
    }

    public void addExtraitAddenda(AddendaExtractor addendaExtractor) throws IOException {
        ExtraitAddendaDef extraitAddendaDef = addendaExtractor.getExtraitAddendaDef();
        String tagName = extraitAddendaDef.getTagName();
        String attr = "addenda";
        // When the definition has no tag name, documents are written with no wrapper, so neither
        // the extract name nor the addenda names appear.
        boolean hasTag = (tagName != null);
        int addendaLength = addendaExtractor.getAddendaCount();
        String extraitName = extraitAddendaDef.getExtraitName();
        if (extraitName != null) {
            if (hasTag) {
                startOpenTag(tagName);
                addAttribute("extrait-name", extraitName);
                endOpenTag();
            }
            // Documents are written addenda by addenda in index order. For example, addendas
            // holding 2 and 3 documents give one element containing 5 document entries.
            for (int j = 0; j < addendaLength; j++) {
                List<DocumentExtractInfo> list = addendaExtractor.getDocumentExtractInfoList(j);
                for (DocumentExtractInfo documentExtractInfo : list) {
                    documentXMLPart.addDocument(documentExtractInfo);
                }

            }
            if (hasTag) {
                closeTag(tagName);
            }
        } else {
            for (int j = 0; j < addendaLength; j++) {
                Addenda addenda = addendaExtractor.getAddenda(j);
                if (hasTag) {
                    startOpenTag(tagName);
                    // The attribute value is the addenda's subset name, so each per-addenda
                    // element can be matched to its source.
                    addAttribute(attr, addenda.getSubsetKey().getSubsetName());
                    endOpenTag();
                }

                List<DocumentExtractInfo> list = addendaExtractor.getDocumentExtractInfoList(j);
                for (DocumentExtractInfo documentExtractInfo : list) {
                    documentXMLPart.addDocument(documentExtractInfo);
                }

                if (hasTag) {
                    closeTag(tagName);
                }
            }
        }

    }


}
